package norterex;

/**
 * Closes the dialog with a fixed result. openConfirm treats 2 as confirmed, and -1 matches cancel.
 */
public class ButtonAction extends UiAction {
    private final int buttonResult;
    final PageHandle dialog;

    public ButtonAction(final PageHandle dialog, final String s, final int buttonResult) {
        this.dialog = dialog;
        this.setLabel(s);
        this.buttonResult = buttonResult;
    }

    @Override
    protected void execute() {
        this.dialog.onDismiss(this.buttonResult);
    }
}
