package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares a local branch with the branch it tracks and lists the commits that keep them apart:
 * those of the tracked branch that a pull would bring, those of the local branch that the tracked
 * branch lacks, or both. An empty list means there is nothing to join.
 */
final class MergeCheck {
  @NotNull
  private final List conflicts;

  private MergeCheck(@NotNull List conflicts) {
    this.conflicts = conflicts;
  }

  /**
   * @param upstream list the commits of the tracked branch that the local branch lacks
   * @param local    list the commits of the local branch that the tracked branch lacks
   * @return the check, or null when the branch tracks nothing, a commit can't be read or the
   * check was cancelled
   */
  @CanBlock
  @Nullable
  public static MergeCheck run(@NotNull NodeCacheView branch, @NotNull LogRequest request, boolean upstream, boolean local,
                               @NotNull Cancellable cancellable) throws OperationException {
    LocalGitRepository repository = request.getRepository();
    RefTarget tracked = CommitRefs.of(repository, request.getFilter()).find(branch);
    NodeCacheView tip = tracked != null ? tracked.getRef() : null;
    // A branch that tracks nothing, or a tracked ref with no tip, gives null, not an empty check.
    if (tip == null) return null;

    CommitId branchId = repository.resolveRevision(branch);
    CommitId tipId = repository.resolveRevision(tip);
    // Either side failing to resolve to a commit also gives null.
    if (branchId == null || tipId == null) return null;

    // Both directions append to this one list: the tracked branch's commits first, then the local
    // ones.
    List conflicts = new ArrayList();
    // One walk serves both passes; collect resets it between them, and finally disposes it on
    // every return path.
    RevWalk walk = new RevWalk(repository.getRepository());
    try {
      // A cancellation in either pass drops what was already collected and gives null.
      if (upstream && !collect(walk, tipId, branchId, conflicts, cancellable)) return null;
      if (local && !collect(walk, branchId, tipId, conflicts, cancellable)) return null;
    } catch (IOException e) {
      // Read failures are logged and reported as null rather than thrown.
      LocalGitRepository.LOG.warn("Comparing " + branch + " with " + tip + " failed.", e);
      return null;
    } finally {
      walk.dispose();
    }
    return new MergeCheck(conflicts);
  }

  /**
   * Adds the commits reachable from start and not from stop; false when cancelled.
   */
  private static boolean collect(RevWalk walk, CommitId start, CommitId stop, List result, Cancellable cancellable)
      throws IOException {
    // Clears the marks of the previous pass so the walk can be reused.
    walk.reset();
    walk.markStart(walk.parseCommit(start.toObjectId()));
    walk.markUninteresting(walk.parseCommit(stop.toObjectId()));
    // Example: local A-B-C and tracked A-D; start C, stop D yields C, then B, since A is reachable
    // from D.
    for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
      // Checked once per commit, so a long history can stop part way.
      if (cancellable.isCancelled()) return false;
      result.add(new CommitId(commit.getName()));
    }
    return true;
  }

  /**
   * The commits that keep the branches apart, newest first.
   */
  @NotNull
  public List getConflicts() {
    // A read-only view; callers cannot change the collected list.
    return Collections.unmodifiableList(conflicts);
  }
}
