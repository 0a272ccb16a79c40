package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Walks the changesets of a Mercurial repository by revision number, from the newer end of a range
 * down to its older end, and hands each with its parents to a visitor until the visitor stops the
 * walk.
 */
public final class HistoryWalker {
  @NotNull
  private final GitDetector repository;

  public HistoryWalker(@NotNull GitDetector repository) {
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.repository = repository;
  }

  /**
   * Visits the revisions from fromRevision down to toRevision, both included; with a set of
   * revisions, only those are visited. A cancelled walk stops before the next revision.
   */
  public void walk(int fromRevision, int toRevision, @NotNull WalkMode mode, @NotNull CommitVisitor visitor,
                   @Nullable Set revisions, @NotNull ProgressReporter reporter, @NotNull Cancellable cancellable)
    throws OperationException {
    // Only WalkMode.ROOT is accepted; any other mode fails this check.
    Guard.require(mode == WalkMode.ROOT);
    // The bounds may come in either order; both 3..7 and 7..3 visit 7, 6, 5, 4, 3.
    final int first = Math.max(fromRevision, toRevision);
    final int last = Math.min(fromRevision, toRevision);
    // Both ends are included, so the range 7..3 counts 5 revisions.
    final long count = first - last + 1;
    try {
      final HgChangelog changelog = this.repository.getRepository().getChangelog();
      // Reused for every revision; the parents call fills it in.
      final int[] parents = new int[2];
      for (int revision = first; revision >= last; revision--) {
        if (cancellable.isCancelled()) {
          return;
        }
        // Progress counts every revision in the range, including skipped ones; at revision 5 of
        // 7..3 it reports 2 of 5.
        reporter.reportProgress(first - revision, count);
        if (revisions != null && !revisions.contains(Integer.valueOf(revision))) {
          continue;
        }
        changelog.parents(revision, parents, null, null);
        final CommitId commit = CommitIds.fromNodeid(changelog.getRevision(revision));
        // A negative parent index means there is no such parent, which gives a null here.
        final CommitId firstParent = parents[0] < 0 ? null : CommitIds.fromNodeid(changelog.getRevision(parents[0]));
        final CommitId secondParent = parents[1] < 0 ? null : CommitIds.fromNodeid(changelog.getRevision(parents[1]));
        if (!visitor.visit(new ParentInfo(revision, commit, firstParent, secondParent))) {
          return;
        }
      }
      // Reached only when the walk was neither cancelled nor stopped by the visitor.
      reporter.reportProgress(count, count);
    }
    catch (HgRuntimeException e) {
      throw new OperationException("Could not read the history of '" + this.repository + "': " + e.getMessage(), e);
    }
  }
}
