package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves commit onto base, or onto the direct child of base on HEAD's first-parent line when
 * useHead is set, and replays the rest.
 */
class MergeBaseStep extends HgHistoryRewriter {
    private final CommitId commit, base;
    private final boolean useHead;

    public MergeBaseStep(@NotNull ProjectContext repo, @NotNull CommitId commit, CommitId anchor,
            boolean startFromHead, @NotNull ChangeListing listing) {
        super(repo, listing);
        this.commit = commit;
        this.base = anchor;
        this.useHead = startFromHead;
    }

    @Override
    protected @NotNull Listing createQueueState(@NotNull GitDetector walker) {
        Set commits = new HashSet();
        commits.add(commit);

        // Fails early when base cannot be resolved.
        Guard.requireNonNull(walker.commitAt(walker.getRevisionIndex(base)));
        CommitId newBase = null;

        if (!useHead) {
            commits.add(base);
            newBase = base;
        } else {
            CommitId curHead = walker.getWorkingCopyParent();
            // When base is HEAD itself, newBase stays null and commit is applied last, on top.
            if (!Equality.equal(base, curHead)) {
                while (curHead != null) {
                    final ParentInfo info = findCommit(curHead, walker);

                    // Stops at the first-parent ancestor of HEAD whose first or second parent is
                    // base.
                    if (base.equals(info.getFirstParent()) || base.equals(info.getSecondParent())) {
                        newBase = info.getId();
                        break;
                    }

                    curHead = info.getFirstParent();
                }

                // Fails when base is not a parent of any commit on HEAD's first-parent chain.
                Guard.requireNonNull(curHead);
                Guard.requireNonNull(newBase);
                commits.add(newBase);
            }
        }

        return new Listing(new Listing(commits, true), newBase);
    }

    @Override
    protected @Nullable CommitId applyRewrite(@NotNull List commits, @NotNull ReplayPicker picker, Object extra,
            @NotNull RepoHandle repo, @NotNull Monitor monitor, @NotNull ProgressReporter progress) {
        CommitId baseCommit = (CommitId) extra;
        CommitId result = null;

        for (Iterator it = new ProgressIterable(commits, progress).iterator(); it.hasNext();) {
            CommitId current = (CommitId) it.next();

            // The moved commit is skipped in its original place.
            if (current.equals(commit)) {
                continue;
            }

            // commit is applied just before baseCommit, and the head right after it becomes the
            // result.
            if (current.equals(baseCommit)) {
                progress.report(DialogStrings.appendEllipsis("Applying " + CommitIds.shortId(commit)));
                picker.pickCommit(commit, monitor);
                picker.finishPick(monitor);
                result = repo.getDetector().getWorkingCopyParent();
            }

            progress.report(DialogStrings.appendEllipsis("Applying " + CommitIds.shortId(current)));
            picker.pickCommit(current, monitor);
            picker.finishPick(monitor);
        }

        // With no anchor, commit goes on top of everything else.
        if (baseCommit == null) {
            progress.report(DialogStrings.appendEllipsis("Applying " + CommitIds.shortId(commit)));
            picker.pickCommit(commit, monitor);
            result = picker.finishPick(monitor);
        }

        return result;
    }
}
