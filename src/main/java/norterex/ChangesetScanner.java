package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgLogCommand;

/**
 * Reads the changesets of a Mercurial repository newest first and hands those that touch a path
 * to a listener. The refs hear of every changeset passed, in the path or not, so that refs of
 * changesets outside the path move down to the next one inside it.
 */
public final class ChangesetScanner {
    /**
     * Changesets read by one run of hg.
     */
    private static final int BATCH_SIZE = 200;

    @NotNull
    private final GitDetector session;

    public ChangesetScanner(@NotNull GitDetector session) {
        if (session == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.session = session;
    }

    /**
     * Scans every changeset from the tip down to revision 0.
     */
    public void scan(@NotNull VfsPath root, @NotNull ChangesetListener listener, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) {
        // Scans from the last revision of the changelog down to revision 0.
        int tip = session.getRepository().getChangelog().getLastRevision();
        scan(tip, 0, root, listener, null, progress, cancellable);
    }

    /**
     * Scans from revision fromRevision down to toRevision, both included; a toRevision below 0
     * stops at revision 0. The scan ends early when the listener returns false, throws
     * OperationCancelledException or the cancellable is cancelled.
     */
    public void scan(int fromRevision, int toRevision, @NotNull VfsPath root, @NotNull ChangesetListener listener, RefChangeListener refs,
                     @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) {
        int last = Math.max(toRevision, 0);
        // Counts both ends: from 450 down to 0 gives 451. When fromRevision is below last, no
        // batch runs and count is 0 or negative.
        long count = fromRevision - last + 1;
        try {
            for (int batchEnd = fromRevision; batchEnd >= last; batchEnd -= BATCH_SIZE) {
                // From 450 down to 0, the batches are 251..450, 51..250 and 0..50. The last batch
                // is clipped at last.
                int batchStart = Math.max(last, batchEnd - BATCH_SIZE + 1);
                List<HgChangeset> changesets = new HgLogCommand(session.getRepository()).range(batchStart, batchEnd).execute();
                // The command lists the batch oldest first.
                for (int i = changesets.size() - 1; i >= 0; i--) {
                    // Cancellation is checked before each changeset, not only between batches.
                    if (cancellable.isCancelled()) {
                        return;
                    }
                    // checkPath is true, so the false passed for inPath is ignored.
                    Changeset changeset = Changeset.create(root, changesets.get(i), true, false);
                    // Progress is the distance from the start: 0 for the first changeset and count
                    // - 1 for the last.
                    progress.reportProgress(fromRevision - changeset.getRevision(), count);
                    if (refs != null) {
                        // The refs hear of the changeset before the listener does, even when it is
                        // outside the path.
                        refs.update(changeset, changeset.isInPath());
                    }
                    if (changeset.isInPath() && !listener.onChangeset(changeset)) {
                        return;
                    }
                }
            }
            // Reached only when every batch ran; a cancel or a listener returning false skips this
            // final report.
            progress.reportProgress(count, count);
        }
        catch (OperationCancelledException e) {
            // The listener gave up on this scan, for example because its state was replaced.
        }
        catch (OperationException e) {
            // sneakyThrow throws the checked OperationException unchanged, so the throw of its
            // return value never executes.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
