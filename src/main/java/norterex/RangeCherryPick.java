package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Joins the first-parent chain from start back to end into one commit carrying the given message.
 */
class RangeCherryPick extends HgHistoryRewriter {
    private final CommitId start;
    private final CommitId end;
    @NotNull
    private final String message;

    public RangeCherryPick(@NotNull ProjectContext repo, @NotNull CommitId start, CommitId end,
            @NotNull String message, @NotNull RefreshBase listing) {
        super(repo, listing);
        this.start = start;
        this.end = end;
        this.message = message;
        // A range whose ends are the same commit is refused.
        Guard.require(!start.equals(end));
    }

    @Override
    @SneakyThrows
    protected @NotNull Listing createQueueState(@NotNull GitDetector walker) {
        Set commits = new HashSet();

        CommitInfo current = walker.commitAt(walker.getRevisionIndex(start));
        commits.add(current.getId());

        // Walks first parents from start down to end. A merge commit, or reaching a root before
        // end, throws instead.
        while (!current.getId().equals(end)) {
            final ParentInfo info = findCommit(current.getId(), walker);

            if (info.getSecondParent() != null) {
                throw new OperationException("Can't join a merge commit.");
            }

            if (info.getFirstParent() == null) {
                throw new OperationException("Commit " + end + " not found.");
            }

            current = walker.commitAt(walker.getRevisionIndex(info.getFirstParent()));
            commits.add(current.getId());
        }

        // The collected set includes both start and end.
        return new Listing(new Listing(commits, true), null);
    }

    @Override
    protected @Nullable CommitId applyRewrite(@NotNull List commits, @NotNull ReplayPicker picker, Object ignored,
            @NotNull RepoHandle repo, @NotNull Monitor monitor, @NotNull ProgressReporter progress) {
        CommitId result = null;
        boolean recording = false;

        for (Iterator it = new ProgressIterable(commits, progress).iterator(); it.hasNext();) {
            CommitId current = (CommitId) it.next();
            progress.report(DialogStrings.appendEllipsis("Cherry picking " + CommitIds.shortId(current)));

            // Commits before end are replayed unchanged. end opens a pick that is kept pending,
            // each later commit is folded into it with the message, and start closes it.
            if (!recording) {
                picker.pickCommit(current, monitor);

                if (current.equals(end)) {
                    recording = true;
                }

                if (!recording) {
                    picker.finishPick(monitor);
                }
            } else {
                picker.pickCommitWithMessage(current, message, monitor);

                if (current.equals(start)) {
                    // The head after start is the result, and commits that follow are replayed
                    // unchanged again.
                    result = picker.finishPick(monitor);
                    recording = false;
                }
            }
        }

        return result;
    }
}
