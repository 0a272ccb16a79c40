package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Background step of runMerge: asks whether the selected commit allows a fast-forward, then hands
 * the answer to the UI completion.
 */
class MergeRefreshTask extends BackgroundTask {
    final GraphRow commit;
    final String title;
    final MergeSelectionPage page;

    MergeRefreshTask(MergeSelectionPage page, WindowShellProvider setup, GraphRow commit, String title) {
        super(setup);
        this.page = page;
        this.commit = commit;
        this.title = title;
    }

    @Override
    protected Completion runTask(@NotNull ProgressReporter reporter, @NotNull Cancellable cancellable, @NotNull Context context) throws OperationException {
        // Honours cancellation through the token passed in; an OperationException ends the task
        // without reaching the prompt.
        boolean fastForward = MergeUtils.performMerge(this.commit.getCommitId(), this.page.repoInfo, this.page.merger.getContext(), cancellable);
        return new FastForwardPrompt(this, fastForward);
    }
}
