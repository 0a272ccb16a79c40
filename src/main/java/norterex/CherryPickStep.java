package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites history so that one chosen commit receives a new message, and every other commit in the
 * queue is replayed unchanged.
 */
final class CherryPickStep extends HgHistoryRewriter {
    @NotNull
    private final String message;
    @NotNull
    private final CommitId pickCommit;

    public CherryPickStep(@NotNull ProjectContext repo, @NotNull CommitId pickCommit, @NotNull String message,
            @NotNull RefreshBase listing) {
        super(repo, listing);
        this.pickCommit = pickCommit;
        this.message = message;
    }

    @Override
    protected @NotNull Listing createQueueState(@NotNull GitDetector walker) {
        // The queue is seeded with the commit to pick itself, so replay reaches it and the rest of
        // the history above it.
        final CommitId head = walker.commitAt(walker.getRevisionIndex(pickCommit)).getId();
        return new Listing(new Listing(Collections.singleton(head), true), null);
    }

    @Override
    protected @Nullable CommitId applyRewrite(@NotNull List commits, @NotNull ReplayPicker picker, Object ignored,
            @NotNull RepoHandle repo, @NotNull Monitor monitor, @NotNull ProgressReporter progress) {
        CommitId result = null;

        for (Iterator it = new ProgressIterator(commits, progress); it.hasNext();) {
            CommitId current = (CommitId) it.next();
            progress.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(current)));

            // Every commit is opened with pickCommit, and each one has to be closed with
            // finishPick before the next pick starts.
            picker.pickCommit(current, monitor);
            if (current.equals(pickCommit)) {
                // The message is replaced only on the target commit, and the new head after that
                // commit is what this method returns.
                picker.commitWithMessage(message, monitor);
                result = picker.finishPick(monitor);
            } else {
                picker.finishPick(monitor);
            }
        }

        // Returns null when the target commit never appears in the list.
        return result;
    }
}
