package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the message and question dialogs: the kind's icon beside the text and the detail text,
 * then an optional output panel, then the buttons that subclasses add in createButton. Each button
 * closes the dialog with its result id; openConfirm treats 2 as confirmed and -1 is cancel.
 */
public abstract class AbstractDialog extends MessagePage
{
    private final MessageDialogKind kind;
    private final DetailsInfo detailsInfo;
    private CommandPanel commandPanel;
    private Control commandControl;
    private Button focusButton;

    /**
     * @param   flags       the shell style
     * @param   kind        the kind, which decides the icon
     * @param   title       the shell title
     * @param   text        the main text
     * @param   detail      the detail text, or null
     * @param   details     told about title changes, or null
     * @param   context     the context
     */
    protected AbstractDialog( int flags, @NotNull MessageDialogKind kind, String title, String text, String detail, DetailsInfo details, @NotNull Context context )
    {
        // kind.getImage() is read before this.kind is set, so a null kind fails here with
        // NullPointerException.
        super( flags, text, detail, kind.getImage(), context );
        this.kind = kind;
        this.detailsInfo = details;
        // This call goes through the override below; detailsInfo is assigned first so that it also
        // hears the initial title.
        setTitle( title );
    }

    /**
     * Adds the buttons of this dialog.
     *
     * @return  the button that gets the initial focus, or null
     */
    protected abstract Button createButton( @NotNull ButtonPanel buttonPanel, @NotNull MnemonicAssigner mnemonics );

    @NotNull
    public MessageDialogKind getKind()
    {
        return kind;
    }

    @NotNull
    public Context getContext()
    {
        return getDisplayer();
    }

    @Override
    public void setTitle( String title )
    {
        super.setTitle( title );
        if ( detailsInfo != null )
        {
            detailsInfo.onTitleChanged( title );
        }
    }

    /**
     * Shows the dialog and returns whether it was confirmed with result 2.
     */
    public boolean show()
    {
        return openConfirm();
    }

    /**
     * Adds a button that closes the dialog with the given result.
     *
     * @param   mnemonics   gets the button, or null for none
     */
    protected Button addButton( String text, int result, @NotNull ButtonKind kind, @NotNull ButtonPanel buttonPanel, MnemonicAssigner mnemonics )
    {
        Button button = buttonPanel.addAction( new ButtonAction( this, text, result ), kind );
        if ( mnemonics != null )
        {
            mnemonics.addButton( button );
        }
        return button;
    }

    /**
     * Adds a button that shows or hides the command panel below the text. The panel starts hidden.
     */
    protected Button addButtonFor( @NotNull CommandPanel panel, @NotNull ButtonKind kind, @NotNull ButtonPanel buttonPanel, MnemonicAssigner mnemonics )
    {
        this.commandPanel = panel;
        // This button gets no result id. Pressing it only toggles the command panel and never
        // closes the dialog.
        Button button = buttonPanel.addButton( "Details" );
        button.addListener( SWT.Selection, new Listener()
        {
            public void handleEvent( Event event )
            {
                toggleCommandPanel();
            }
        } );
        if ( mnemonics != null )
        {
            mnemonics.addButton( button );
        }
        return button;
    }

    @NotNull
    @Override
    protected Control createContent( @NotNull Composite parent )
    {
        // The base content gets a margin of 0.
        return createContent( parent, 0 );
    }

    /**
     * Creates the content below the text: the command panel, if one was given, else an empty
     * composite.
     */
    protected Control createContent( Composite parent, int margin )
    {
        if ( commandPanel == null )
        {
            return WidgetFactory.createComposite( parent );
        }
        commandControl = commandPanel.createControl( parent );
        // The panel starts hidden. toggleCommandPanel flips its visibility and packs the shell.
        commandControl.setVisible( false );
        return commandControl;
    }

    /**
     * The buttons are added before the content exists, so a command panel is known in time.
     */
    @Override
    protected void populateButtonBar( @NotNull ButtonPanel buttonPanel )
    {
        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        focusButton = createButton( buttonPanel, mnemonics );
        // Applied once, after createButton has added every button, so all of them are known to the
        // assigner.
        mnemonics.apply();
        if ( focusButton != null )
        {
            setDefaultButton( focusButton );
        }
    }

    @Override
    protected void focusDefault()
    {
        // The focus button may already be disposed. In that case, and when createButton returned
        // null, the base class picks the focus.
        if ( focusButton != null && !focusButton.isDisposed() )
        {
            focusButton.setFocus();
            return;
        }
        super.focusDefault();
    }

    void toggleCommandPanel()
    {
        // Before createContent has built a panel, or after it is disposed, the toggle does
        // nothing.
        if ( commandControl == null || commandControl.isDisposed() )
        {
            return;
        }
        commandControl.setVisible( !commandControl.getVisible() );
        // Resizes the shell to fit, so showing the panel grows the dialog and hiding it shrinks it
        // again.
        getShell().pack( true );
    }
}
