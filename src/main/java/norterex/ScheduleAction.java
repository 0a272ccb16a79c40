package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Schedules a refresh of the changes view: the selection, filters and branch state are computed
 * again once the current work on the UI thread is done.
 */
public final class ScheduleAction extends OperationGuard<ChangesViewModel> {
    public ScheduleAction(@NotNull ChangesViewModel model, @NotNull BlameRunner dispatcher, @NotNull ActionScope scope) {
        super(model, scope);
        // The action registers itself with the model as it is built.
        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        // Offered only while the model has a selection.
        return model.getSelectionValue() != null;
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        model.scheduleRefresh();
    }
}
