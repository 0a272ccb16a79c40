package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Compares a target commit with an upstream commit of a repository: whether the target is a
 * fast-forward of the upstream, and which commits the target has that the upstream lacks.
 */
final class FastForwardUpdate {
  /**
   * The target must be set before apply or collect is called; the upstream may stay unset.
   */
  private final LocalGitRepository repository;
  private CommitId target;
  private CommitId upstream;

  FastForwardUpdate(@NotNull LocalGitRepository repository) {
    this.repository = repository;
  }

  public void setTarget(@NotNull CommitId target) {
    this.target = target;
  }

  /**
   * The lower bound; without one every commit reachable from the target counts.
   */
  public void setUpstream(@NotNull CommitId upstream) {
    this.upstream = upstream;
  }

  /**
   * Whether the upstream is an ancestor of the target (or the same), so that moving from the
   * upstream to the target is a fast-forward. Without an upstream every target is one.
   */
  @CanBlock
  public boolean apply(@NotNull Cancellable cancellable) throws OperationException {
    Guard.requireNonNull(target, "target");
    // With no upstream, or with an upstream equal to the target, the answer is true without
    // opening the repository.
    if (upstream == null || upstream.equals(target)) {
      return true;
    }
    // The walk holds readers on the repository, so it is released in finally on every exit,
    // including cancellation and failure.
    RevWalk walk = new RevWalk(repository.getRepository());
    try {
      RevCommit targetCommit = walk.parseCommit(CommitIds.toObjectId(target));
      RevCommit upstreamCommit = walk.parseCommit(CommitIds.toObjectId(upstream));
      // Cancellation is checked once, after both commits are parsed and before the ancestry walk.
      checkCancelled(cancellable);
      // True when the upstream commit is reachable from the target commit.
      return walk.isMergedInto(upstreamCommit, targetCommit);
    } catch (IOException e) {
      throw new OperationException(e);
    } finally {
      walk.release();
    }
  }

  /**
   * Collects the commits reachable from the target and not from the upstream, newest first; the
   * merge commits among them also go to merges, those without parents to roots.
   */
  @CanBlock
  public void collect(@NotNull List<CommitDetails> commits, @NotNull List<CommitDetails> merges, @NotNull List<CommitDetails> roots,
                      @NotNull Cancellable cancellable) throws OperationException {
    Guard.requireNonNull(target, "target");
    RevWalk walk = new RevWalk(repository.getRepository());
    try {
      walk.markStart(walk.parseCommit(CommitIds.toObjectId(target)));
      if (upstream != null) {
        // Marking the upstream uninteresting leaves out it and all its ancestors, so only commits
        // the upstream lacks are walked.
        walk.markUninteresting(walk.parseCommit(CommitIds.toObjectId(upstream)));
      }
      for (RevCommit commit : walk) {
        // This is checked before each commit, so a cancelled call leaves the lists holding the
        // commits gathered so far.
        checkCancelled(cancellable);
        CommitInfo info = repository.getCommitDetails(commit);
        commits.add(info);
        // Every commit goes to commits, and at most one of merges or roots gets it as well.
        if (commit.getParentCount() > 1) {
          merges.add(info);
        } else if (commit.getParentCount() == 0) {
          roots.add(info);
        }
      }
    } catch (IOException e) {
      throw new OperationException(e);
    } finally {
      walk.release();
    }
  }

  private static void checkCancelled(Cancellable cancellable) throws OperationException {
    if (cancellable.isCancelled()) {
      throw new OperationCancelledException();
    }
  }
}
