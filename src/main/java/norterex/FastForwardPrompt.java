package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after MergeRefreshTask; asks about a fast-forward when one is possible and then moves the
 * page to step 2.
 */
class FastForwardPrompt implements Completion {
    final boolean fastForward;
    final MergeRefreshTask task;

    FastForwardPrompt(MergeRefreshTask task, boolean fastForward) {
        this.task = task;
        this.fastForward = fastForward;
    }

    public void onComplete(@NotNull Context context) {
        if (this.fastForward) {
            int choice = ConflictChecker.confirm(this.task.page.getShell(), "Do you want to perform a fast-forward merge?", "This will just move the branch pointer to the selected commit.", Strings.fastForwardTitle(), this.task.title, false, this.task.page.getContext());
            // -1 cancels the merge
            if (choice == -1) {
                return;
            }

            // Any answer other than 8 and -1 keeps a normal merge.
            this.task.page.fastForward = choice == 8;
        }

        this.task.page.onStepChanged(2);
    }
}
