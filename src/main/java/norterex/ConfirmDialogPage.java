package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Call order used by ConfirmDialog: createControl, setProgressIndicator, then onOkPressed,
 * setApplyToAll and finally onDialogClosed.
 */
public interface ConfirmDialogPage {

    /**
     * Comes after createControl in the order above; the indicator may be null.
     */
    void setProgressIndicator(@Nullable MnemonicAssigner progressIndicator);

    @NotNull
    Control createControl(@NotNull Composite parent);

    boolean shouldShowCheckBox();

    void onDialogClosed();

    void onOkPressed();

    void setApplyToAll(boolean applyToAll);

    void onAccepted();
}
