package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Inserts a chosen commit message at the cursor or over the selection, then selects the inserted
 * text.
 */
class CommitMessageSelectDialog extends UiAction {
    private final Text text;
    final CommitMessageSource source;
    final Context context;
    final CommitMessageEditor owner;

    CommitMessageSelectDialog(CommitMessageEditor g, CommitMessageSource j, Context ij) {
        super();
        owner = g;
    	source = j;
    	context = ij;
    	text = owner.messageControl.getText3();
    }
    
    @Override
    protected boolean isEnabled() {
        // Disabled whenever the message source reports it is unavailable.
        return super.isEnabled() && source.isAvailable();

    }

    @Override
    protected void execute() {
        String message = source.getMessageFor(context);
        // Null means nothing was chosen, so the text is left untouched.
        if (message == null) {
            return;
        }

        Point selection = this.text.getSelection();
        int textLength = this.text.getCharCount();
        this.text.insert(message);
        int newTextLength = this.text.getCharCount();
        // The new end is old end plus the length change, which equals start plus message length.
        // For example, selection 3..5 in 10 chars with a 4-char message gives length 12 and end
        // 5+12-10=7.
        this.text.setSelection(selection.x, selection.y + newTextLength - textLength);
        this.text.setFocus();
    }
}
