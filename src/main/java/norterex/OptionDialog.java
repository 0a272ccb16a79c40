package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Two-button question with an optional checkbox. The primary button closes with result 2, so
 * openConfirm is true only for it.
 */
public final class OptionDialog extends MessageDialog {
    private final String secondaryLabel;
    private final String primaryLabel;
    private final boolean primaryFirst;
    private final String checkBoxLabel;
    private Button checkBox;
    private boolean checkBoxSelected;

    public OptionDialog(final String title, final String message, final String details, final String primaryLabel, final boolean dangerous, final String checkBoxLabel, @NotNull final Context context) {
        // A dangerous question uses the warning type and passes primaryFirst false, so
        // createButton returns the cancel button instead of the primary one.
        this(dangerous ? warningType : questionType, title, message, details, primaryLabel, DialogStrings.getCancelText(), !dangerous, checkBoxLabel, context);
    }

    public OptionDialog(final MessageDialogKind messageDialogKind, final String title, final String message, final String details, final String primaryLabel, final String secondaryLabel, final boolean primaryFirst, final String checkBoxLabel, @NotNull final Context context) {
        super(messageDialogKind, title, message, details, context);
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.primaryFirst = primaryFirst;
        this.checkBoxLabel = checkBoxLabel;
    }

    protected Button createButton(@NotNull final ButtonPanel buttonPanel, @NotNull final MnemonicAssigner mnemonicAssigner) {
        if (this.checkBoxLabel != null) {
            // The checkbox is placed before the buttons and gets a mnemonic. The secondary button
            // gets none.
            mnemonicAssigner.addButton(this.checkBox = buttonPanel.addButton(this.checkBoxLabel));
        }
        final Button primaryButton = this.addButton(this.primaryLabel, 2, ButtonKind.AFFIRMATION, buttonPanel, mnemonicAssigner);
        final Button secondaryButton = this.addButton(this.secondaryLabel, -1, ButtonKind.CANCEL, buttonPanel, null);
        return this.primaryFirst ? primaryButton : secondaryButton;
    }

    protected void close(final int n) {
        // Read before super.close disposes the shell, since a disposed SWT widget can no longer be
        // queried.
        if (this.checkBox != null) {
            this.checkBoxSelected = this.checkBox.getSelection();
        }
        super.close(n);
    }

    public boolean isCheckBoxSelected() {
        // Throws when no checkbox label was given or the buttons were never created.
        if (this.checkBox == null) {
            throw new CheckFailedException("no checkbox defined");
        }
        return this.checkBoxSelected;
    }
}
