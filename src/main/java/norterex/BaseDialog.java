package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * An OK/Cancel dialog with an optional header (bold title, message and image), an error line and
 * the content that subclasses create in createControl. The header widgets exist from the
 * constructor on, so subclasses may set the title and the error before the dialog opens. On OK
 * applyResult decides whether the dialog closes; onDispose runs when the shell goes away.
 */
public abstract class BaseDialog extends ButtonBarPage
{
    private final Composite root;
    private final Composite header;
    private final Label titleLabel;
    private final Label errorLabel;

    /**
     * A dialog without a header.
     */
    protected BaseDialog( int flags, @NotNull Context context )
    {
        this( flags, null, null, null, context );
    }

    protected BaseDialog( int flags, String title, String message, @NotNull Context context )
    {
        this( flags, title, message, null, context );
    }

    protected BaseDialog( int flags, String title, String message, Image image, @NotNull Context context )
    {
        super( flags, context );
        // The root composite exists from the constructor on, so the header and error line can be
        // filled before build lays them out.
        root = new Composite( getShell(), SWT.NONE );
        // No header without title and message; titleLabel then stays null, and getTitleLabel
        // returns null.
        if ( title != null || message != null )
        {
            header = new Composite( root, SWT.NONE );
            // With an image there are two columns. The title sits beside the image, which spans
            // two rows, and the message goes under the title.
            GridLayout headerLayout = new GridLayout( image != null ? 2 : 1, false );
            header.setLayout( headerLayout );
            titleLabel = new Label( header, SWT.NONE );
            // Escaped so an '&' in the title shows as itself rather than as a mnemonic.
            titleLabel.setText( title != null ? MenuItemText.escapeMnemonics( title ) : "" );
            titleLabel.setFont( Fonts.getInstance().getBoldFont() );
            titleLabel.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
            if ( image != null )
            {
                Label imageLabel = new Label( header, SWT.NONE );
                imageLabel.setImage( image );
                imageLabel.setLayoutData( new GridData( SWT.END, SWT.BEGINNING, false, false, 1, 2 ) );
            }
            Label messageLabel = new Label( header, SWT.WRAP );
            messageLabel.setText( message != null ? message : "" );
            GridData messageData = new GridData( SWT.FILL, SWT.BEGINNING, true, false );
            // The message label wraps, so its width is capped at 400 pixels; without it the label
            // would be as wide as its whole text.
            messageData.widthHint = 400;
            messageLabel.setLayoutData( messageData );
        }
        else
        {
            header = null;
            titleLabel = null;
        }
        // The error line always exists and stays empty until setErrorMessage is given a text.
        errorLabel = new Label( root, SWT.WRAP );
        errorLabel.setForeground( getShell().getDisplay().getSystemColor( SWT.COLOR_RED ) );
    }

    /**
     * Creates the content below the header.
     */
    @NotNull
    protected abstract Control createControl( @NotNull Composite parent );

    /**
     * Takes the entered values when OK is pressed. The default has nothing to take and closes.
     *
     * @return  true to close the dialog, false to keep it open
     */
    protected boolean applyResult()
    {
        return true;
    }

    /**
     * The bold title of the header; null for a dialog without a header.
     */
    public Label getTitleLabel()
    {
        return titleLabel;
    }

    /**
     * Restores the bounds from the state and stores them there when the dialog moves or resizes.
     */
    public void applyState( WindowState state )
    {
        setPlacement( state );
    }

    /**
     * Shows an error below the header and disables OK; null clears it.
     */
    public void setErrorMessage( String message )
    {
        errorLabel.setText( message != null ? message : "" );
        getPrimaryAction().setEnabled( message == null );
        // Before the dialog is shown, build does the layout; afterwards, a new text may change how
        // many lines the error wraps to.
        if ( errorLabel.getParent().isVisible() )
        {
            root.layout( true, true );
        }
    }

    @Override
    protected boolean canProceed()
    {
        // False from applyResult keeps the dialog open.
        return applyResult();
    }

    @NotNull
    @Override
    protected Control createContent( @NotNull Composite parent )
    {
        return createControl( parent );
    }

    @Override
    protected void populateButtonBar( @NotNull ButtonPanel buttonPanel )
    {
        addButtons( buttonPanel );
    }

    /**
     * Lays out the header, the error line, the content and the button bar in the composite made
     * by the constructor.
     */
    @Override
    protected void build( @NotNull Shell shell )
    {
        GridLayout layout = new GridLayout( 1, false );
        root.setLayout( layout );
        if ( header != null )
        {
            header.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false ) );
            // Keeps the header as the first row, above the error line.
            header.moveAbove( null );
        }
        errorLabel.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false ) );
        // The content is created after the error line, so it lies below it in the one-column grid.
        Control content = createContent( root );
        content.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
        Control buttonBar = createButtonBarControl( root );
        buttonBar.setLayoutData( new GridData( SWT.FILL, SWT.END, true, false ) );
    }
}
