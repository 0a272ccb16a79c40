package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings dialog that delegates its content and its OK handling to a ConfirmDialogPage. It can add an
 * optional "apply to all" check box.
 */
public final class ConfirmDialog extends ButtonBarPage {

    @NotNull
    private final ConfirmDialogPage listener;

    @Nullable
    private Button applyToAllCheckBox;

    @Nullable
    private MnemonicAssigner progressIndicator;

    public ConfirmDialog(@NotNull final ConfirmDialogPage listener, @NotNull final Context context) {

        super(SWT.SHEET | SWT.DIALOG_TRIM, context);

        this.listener = listener;

        setTitle(SettingsLabels.getTitle());

    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {

        final Control control = listener.createControl(parent);

        // progressIndicator is non-null only while runDialog is active, so the page receives the
        // live assigner or null.
        listener.setProgressIndicator(progressIndicator);

        return control;

    }

    @Override
    protected void runDialog(@NotNull final Shell shell) {

        // Created before super.runDialog because addButtons dereferences it without a null check
        // while the button bar is built.
        progressIndicator = MnemonicAssigner.create();

        super.runDialog(shell);

        // Applied once the dialog has returned, then dropped so the page's reference is not reused
        // by a later run.
        progressIndicator.apply();
        progressIndicator = null;

        listener.onDialogClosed();

    }

    @Override
    protected void addButtons(@NotNull final ButtonPanel hw) {

        // The check box exists only when the page asks for it; otherwise applyToAllCheckBox stays
        // null and canProceed reads false.
        if (listener.shouldShowCheckBox()) {

            applyToAllCheckBox = hw.addButton(SettingsLabels.getWindowName());

            progressIndicator.addButton(applyToAllCheckBox);

        }

        super.addButtons(hw);

    }

    @Override
    protected boolean canProceed() {

        // A missing check box counts as "not applied to all".
        final boolean applyToAll = applyToAllCheckBox != null && applyToAllCheckBox.getSelection();

        // onOkPressed runs before setApplyToAll, and closing is never vetoed.
        listener.onOkPressed();
        listener.setApplyToAll(applyToAll);

        return true;

    }

}
