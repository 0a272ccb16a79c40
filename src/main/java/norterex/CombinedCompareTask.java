package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the file selected alone in the changes view with HEAD, so its staged and its local
 * changes show combined in one comparison.
 */
public final class CombinedCompareTask extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final CompareDispatcher dispatcher;

    public CombinedCompareTask(@NotNull ChangesViewModel model, @NotNull CompareDispatcher dispatcher,
                               @NotNull ActionScope scope) {
        super(model, scope);
        if (dispatcher == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.dispatcher = dispatcher;
        setText(CompareMode.WORKING_TREE_HEAD.getLabel());
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only while the change filter has a single target.
        return super.isEnabled() && model.getChangeFilter().getSingleTarget() != null;
    }

    @Override
    protected void execute() {
        // The target is read again here and may be null by now; the comparison then does not open.
        ProjectLocation file = model.getChangeFilter().getSingleTarget();
        if (file == null) {
            return;
        }
        dispatcher.openComparison(file, CompareMode.WORKING_TREE_HEAD);
    }
}
