package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the local changes of the selected files of the changes view, each in a comparison.
 */
public final class ShowChangesAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final CompareDispatcher dispatcher;

    public ShowChangesAction(@NotNull ChangesViewModel model, @NotNull CompareDispatcher dispatcher,
                             @NotNull ContextProvider contextProvider, @NotNull ActionScope scope,
                             @NotNull Context context) {
        super(model, scope);
        this.dispatcher = dispatcher;
        setText(ShowChangesStrings.getLabel());
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        // Disabled while no changes are selected; execute still checks, in case the selection
        // emptied in the meantime.
        return super.isEnabled() && !model.getChangeFilter().getChanges().isEmpty();
    }

    @Override
    protected void execute() {
        // The selection is copied, so later selection changes do not reach the comparisons.
        List changes = new ArrayList(model.getChangeFilter().getChanges());
        if (changes.isEmpty()) {
            return;
        }
        // All selected changes go to the dispatcher in one call, in selection order.
        dispatcher.openComparisons(changes);
    }
}
