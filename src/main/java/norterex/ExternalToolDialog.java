package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Adds or edits one external tool: its file pattern and either the system's default program or a
 * command with arguments. The values go into the tool only when the dialog is confirmed.
 */
final class ExternalToolDialog extends BaseDialog
{
    private final String ownerTitle;
    private ExternalTool tool;
    private Text patternText;
    private Button systemDefaultBox;
    private Text commandText;
    private Text argumentsText;

    /**
     * @param   message     the header text
     * @param   title       the dialog's title
     * @param   ownerTitle  the title of the page that opens it, used for its messages
     */
    public ExternalToolDialog( String message, String title, @NotNull String ownerTitle, @NotNull Context context )
    {
        super( 268437616, message, ExternalToolsMessages.getDescription(), context );
        this.ownerTitle = ownerTitle;
        setTitle( title );
    }

    /**
     * Returns the new tool, or null when the dialog was cancelled.
     */
    public Object openForNew()
    {
        tool = new ExternalTool();
        return openConfirm() ? tool : null;
    }

    /**
     * Returns whether the tool was changed.
     */
    public boolean openForEdit( @NotNull ExternalTool tool )
    {
        this.tool = tool;
        return openConfirm();
    }

    @NotNull
    @Override
    protected Control createControl( @NotNull Composite parent )
    {
        Composite composite = WidgetFactory.createComposite( parent );
        composite.setLayout( new GridLayout( 2, false ) );

        patternText = createField( ExternalToolsMessages.getPatternColumnTitle(), tool.getFilePattern(), composite );

        systemDefaultBox = new Button( composite, SWT.CHECK );
        systemDefaultBox.setText( "Open with the system's default program" );
        systemDefaultBox.setSelection( tool.isUseSystemDefault() );
        systemDefaultBox.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );

        commandText = createField( ExternalToolsMessages.getCommandColumnTitle(), tool.getLauncher().getCommand(), composite );
        argumentsText = createField( ExternalToolsMessages.getArgumentsColumnTitle(), tool.getLauncher().getArguments(), composite );

        systemDefaultBox.addSelectionListener( new SelectionAdapter()
        {
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                updateEnablement();
            }
        } );
        updateEnablement();
        return composite;
    }

    @Override
    protected boolean applyResult()
    {
        String pattern = patternText.getText().trim();
        boolean systemDefault = systemDefaultBox.getSelection();
        String command = commandText.getText().trim();
        if ( pattern.length() == 0 )
        {
            ConflictChecker.showWithParent( ownerTitle, "Please enter a file pattern.", "For example *.txt; separate several patterns by commas.", false, getDisplayer() );
            return false;
        }
        if ( !systemDefault && command.length() == 0 )
        {
            ConflictChecker.showWithParent( ownerTitle, "Please enter the command to run.", "Or choose to open the files with the system's default program.", false, getDisplayer() );
            return false;
        }
        tool.setFilePattern( pattern );
        tool.setUseSystemDefault( systemDefault );
        if ( !systemDefault )
        {
            tool.getLauncher().setCommand( command );
            tool.getLauncher().setArguments( argumentsText.getText().trim() );
        }
        return true;
    }

    void updateEnablement()
    {
        boolean custom = !systemDefaultBox.getSelection();
        commandText.setEnabled( custom );
        argumentsText.setEnabled( custom );
    }

    private static Text createField( String label, String value, Composite parent )
    {
        Label labelControl = new Label( parent, SWT.NONE );
        labelControl.setText( label + ":" );
        Text text = new Text( parent, SWT.BORDER | SWT.SINGLE );
        text.setText( value != null ? value : "" );
        GridData data = new GridData( SWT.FILL, SWT.CENTER, true, false );
        data.widthHint = 300;
        text.setLayoutData( data );
        return text;
    }
}
