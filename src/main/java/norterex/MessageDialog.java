package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * A message dialog of one of the four kinds. Subclasses add their buttons in createButton.
 */
public abstract class MessageDialog extends AbstractDialog
{
    /**
     * These constants are aliases of the kind values, for callers that name the kind through this
     * class.
     */
    public static final MessageDialogKind infoType = MessageDialogKind.INFO;
    public static final MessageDialogKind questionType = MessageDialogKind.QUESTION;
    public static final MessageDialogKind warningType = MessageDialogKind.WARNING;
    public static final MessageDialogKind errorType = MessageDialogKind.ERROR;

    private final String helpId;

    /**
     * A dialog with the default trim, resizable only while NodeFormatter is disabled, like
     * CheckBoxPage.
     */
    protected MessageDialog( @NotNull MessageDialogKind kind, String title, String text, String detail, @NotNull Context context )
    {
        // This constructor has no help id and no details info.
        this( SWT.DIALOG_TRIM | (NodeFormatter.isEnabled() ? 0 : SWT.RESIZE), kind, title, text, detail, null, context );
    }

    /**
     * A dialog whose help id names the command it tells of.
     */
    protected MessageDialog( int flags, @NotNull MessageDialogKind kind, String helpId, String title, String message, @NotNull Context context )
    {
        // Here the detail text and details info are both null.
        super( flags, kind, title, message, null, null, context );
        this.helpId = helpId;
    }

    protected MessageDialog( int flags, @NotNull MessageDialogKind kind, String title, String text, String detail, DetailsInfo details, @NotNull Context context )
    {
        super( flags, kind, title, text, detail, details, context );
        // Only the help-id constructor sets a help id, so here it stays null.
        this.helpId = null;
    }

    /**
     * Null unless the dialog was built with a help id.
     */
    public String getHelpId()
    {
        return helpId;
    }
}
