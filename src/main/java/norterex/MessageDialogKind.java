package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Fixed set of four kinds of message dialogs behind a private constructor, so kinds compare by
 * identity. The kind decides the icon beside the message; toString gives the constant's name.
 */
public final class MessageDialogKind {
    /**
     * The four instances below are the only ones, since the constructor is private, so == is
     * enough to compare kinds.
     */
    public static final MessageDialogKind INFO;
    public static final MessageDialogKind QUESTION;
    public static final MessageDialogKind WARNING;
    public static final MessageDialogKind ERROR;
    private final String label;

    private MessageDialogKind(final String label) {
        this.label = label;
    }

    /**
     * The large icon shown beside the dialog's message.
     */
    public Image getImage() {
        if (this == ERROR) {
            return DialogIcons.getErrorIcon();
        }
        if (this == WARNING) {
            return DialogIcons.getWarningIcon();
        }
        if (this == QUESTION) {
            return DialogIcons.getQuestionIcon();
        }
        // Only INFO reaches this line, because no other instances exist.
        return DialogIcons.getInfoIcon();
    }

    public String toString() {
        return this.label;
    }

    static {
        // Each label equals its field's name, which is what toString returns.
        INFO = new MessageDialogKind("INFO");
        QUESTION = new MessageDialogKind("QUESTION");
        WARNING = new MessageDialogKind("WARNING");
        ERROR = new MessageDialogKind("ERROR");
    }
}
