package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the full name of the selected branch or tag to the clipboard.
 */
final class CopyRefAction extends OperationGuard<ChangesViewModel> {
    public CopyRefAction(@NotNull ChangesViewModel model, @NotNull ActionContext context) {
        super(model, context);
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only for exactly one branch, which requireItem in execute depends on.
        return super.isEnabled() && model.getBranchState().isSingle();
    }

    @Override
    protected void execute() {
        BranchItem item = model.getBranchState().requireItem();
        // Display.getDefault is used, which does not require the calling thread to own a display.
        UiUtils.copyToClipboard(item.getBranchRef().getFullName(), Display.getDefault());
    }
}
