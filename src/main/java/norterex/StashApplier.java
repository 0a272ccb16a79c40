package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks how to apply a stash, then runs the task that applies it.
 */
final class StashApplier {
    private StashApplier() {
    }

    public static void apply(@NotNull CommitId stash, @NotNull GitRepositorySnapshot repository, @NotNull BooleanStore settings,
                             @NotNull TaskRunner runner, @NotNull Context context) {
        StashApplyDialog dialog = new StashApplyDialog(settings, context);
        // A cancelled dialog runs nothing.
        if (!dialog.openConfirm()) {
            return;
        }
        // The choice is read once, so the task and its title agree on whether the stash is
        // dropped.
        boolean dropAfterApplying = dialog.getDropAfterApplying();
        ApplyStashTask task = new ApplyStashTask(repository, stash, dialog.getRestoreIndex(), dropAfterApplying);
        runner.run(task, new PrefixFilter(dropAfterApplying ? "Apply and Drop Stash" : "Apply Stash"));
    }
}
