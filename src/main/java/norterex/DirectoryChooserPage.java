package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog to select a directory. This implementation can be
 * switched with an implementation using the native directory
 * chooser dialog. The selection can be customized using a validator.
 */
public final class DirectoryChooserPage extends ContentAndButtonsDialog
{
    private static final boolean useOwnChooser;
    private static File lastDirectory;

    static
    {
        // useOwn decides when set; otherwise the built-in chooser is used only when useDefault is
        // set to false, so the native dialog is the default.
        useOwnChooser = SystemProperties.getBooleanProperty( "directoryChooser.useOwn", !SystemProperties.getBooleanProperty( "directoryChooser.useDefault", true ));
    }

    private final File initialDirectory;
    private final FileValidator validator;
    private final DirectoryBrowser browser;
    private DirectoryCheckTask validation;

    /**
     * Asks the user to select a directory.
     *
     * @param   dir     the initial directory to show, or null to use the last selected directory
     * @param   message     a message to show
     * @param   context     the context of the dialog activation
     * @return  the selected directory, or null if canceled
     */
    public static File chooseDirectory( File dir, @NotNull String message, Context context )
    {
        return chooseDirectoryWithValidator( dir, null, message, null, context );
    }

    /**
     * Asks the user to select a directory. The selection can be checked
     * using an optional validator.
     *
     * @param   dir     the initial directory to show, or null to use the last selected directory
     * @param   title       the dialog title, or null to use the default
     * @param   message     a message to show
     * @param   validator   an optional validator to check the selection
     * @param   context     the context of the dialog activation
     * @return  the selected directory, or null if canceled
     */
    public static File chooseDirectoryWithValidator( File dir, String title, @NotNull String message, FileValidator validator, @NotNull Context context )
    {
        // Refreshes fonts before building either chooser.
        Fonts.refresh();

        if ( dir == null )
        {
            // Falls back to the last chosen directory, which may also be null.
            dir = lastDirectory;
        }
        if ( title == null )
        {
            title = DialogStrings.getDirectoryChooserTitle();
        }

        if ( useOwnChooser )
        {
            DirectoryChooserPage chooser = new DirectoryChooserPage( dir, validator, title, context );
            if ( !chooser.openConfirm() )
            {
                return null;
            }
            // Only a confirmed choice updates lastDirectory; cancelling leaves it unchanged.
            lastDirectory = chooser.getSelectedDirectory();
            return lastDirectory;
        }
        else
        {
            // Opens as a sheet where the platform supports it, modal to the parent shell.
            DirectoryDialog chooser = new DirectoryDialog( context.getParentShell(), SWT.SHEET | SWT.PRIMARY_MODAL );
            chooser.setText( title );
            chooser.setMessage( message );

            // Uses the nearest existing directory so a path that no longer exists still gives a
            // useful start.
            File filterDir = FileUtils.findNearestDirectory( dir );
            if ( filterDir != null )
            {
                chooser.setFilterPath( filterDir.getAbsolutePath() );
            }

            String path = chooser.open();
            if ( path == null )
            {
                // A null path means the native dialog was cancelled.
                return null;
            }

            File file = new File( path );
            // As in the own chooser, a directory that the validator rejects is not taken: the
            // chooser shows again.
            if ( validator != null && !validator.validate( file, false, context ) )
            {
                return chooseDirectoryWithValidator( file, title, message, validator, context );
            }
            lastDirectory = file;
            return file;
        }
    }

    /**
     * Returns the last selected directory, without performing I/O.
     *
     * @return  the directory, or null if unknown
     */
    public static File getLastDirectory()
    {
        return lastDirectory;
    }

    /**
     * Changes the last selected directory, without performing I/O.
     *
     * @param   dir     the directory
     */
    public static void setLastDirectory( File dir )
    {
        lastDirectory = dir;
    }

    private DirectoryChooserPage( File existingDirectory, FileValidator checkTest, String title, @NotNull Context context )
    {
        super( SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context );
        this.initialDirectory = existingDirectory;
        this.validator = checkTest;
        this.browser = new DirectoryBrowser( context );
        setTitle( title );
    }

    @Override
    protected void layoutPage( @NotNull Shell shell )
    {
        // The tree must exist before the initial directory can be selected.
        super.layoutPage( shell );

        if ( initialDirectory != null )
        {
            selectInitialDirectory( initialDirectory );
        }
    }

    @NotNull
    @Override
    protected Control createContent( @NotNull Composite parent )
    {
        Composite composite = WidgetFactory.createComposite( parent );

        Control pathField = browser.createControl( composite, new Point( 300, 400 ) );
        LayoutUtils.setPreferredSize( pathField, new Point( 300, 400 ) );

        Button button1 = ButtonFactory.createButton( browser.getUpAction(), composite );
        Button button2 = ButtonFactory.createButton( browser.getForwardAction(), composite );
        Button button3 = ButtonFactory.createButton( browser.getHomeAction(), composite );

        // Built here because the browser's selection model exists only after createControl, and
        // addButtons later uses this action.
        validation = new DirectoryCheckTask( this, validator, browser.getSelectionModel(), getContext() );

        MnemonicAssigner assigner = MnemonicAssigner.create();
        assigner.addButton( button1 );
        assigner.addButton( button2 );
        assigner.addButton( button3 );
        assigner.apply();

        GridHelper layout = new GridHelper( composite );
        layout.leftColumnAlt();
        layout.leftSpacingWide();
        layout.stretchColumnAlt();
        layout.leftColumn();
        layout.leftSpacingColumn();
        layout.leftColumn();
        layout.leftSpacingColumn();
        layout.leftColumn();
        layout.leftSpacingColumn();
        // The tree spans six columns of row zero; the three buttons go in row two at columns zero,
        // two and four.
        layout.placeControl( pathField, 0, 0, 6, 1 );
        layout.placeControl( button1, 0, 2 );
        layout.placeControl( button2, 2, 2 );
        layout.placeControl( button3, 4, 2 );
        return composite;
    }

    @Override
    protected void addButtons( @NotNull ButtonPanel buttonPanel )
    {
        Button defaultButton = buttonPanel.addAction( validation, ButtonKind.NORMAL );
        // The close button returns -1, as a cancel.
        buttonPanel.addAction( new ButtonAction( this, DialogStrings.getCloseText(), -1 ), ButtonKind.SECONDARY );
        setDefaultButton( defaultButton );
    }

    /**
     * Returns the file found for the selected directory path.
     *
     * @return  the resulting file
     */
    public File getSelectedDirectory()
    {
        return browser.getDirectory();
    }

    private void selectInitialDirectory( File file )
    {
        // Walks up the parents until one exists as a directory; if none does, the browser picks
        // its default.
        while ( file != null )
        {
            if ( file.isDirectory() )
            {
                browser.setCurrentDirectory( file );
                return;
            }

            file = file.getParentFile();
        }

        browser.openDefaultDirectory();
    }
}
