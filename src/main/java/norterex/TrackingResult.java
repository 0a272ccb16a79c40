package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a local branch stands to the branch it tracks: the commits it has that the tracked branch
 * lacks (ahead) and those the tracked branch has that it lacks (behind), newest first.
 */
public final class TrackingResult {
  @NotNull
  private final List aheadCommits;
  @NotNull
  private final List behindCommits;

  private TrackingResult(@NotNull List aheadCommits, @NotNull List behindCommits) {
    this.aheadCommits = aheadCommits;
    this.behindCommits = behindCommits;
  }

  /**
   * Walks the commits of the branch and of the branch it tracks. Null when the branch tracks
   * nothing or one of the two can't be resolved.
   *
   * @param includeMerges whether merge commits are counted
   * @param retainBodies  whether the commit messages are kept with the commits
   * @param branchRefs    the branch refs of the repository, as listed for it
   */
  @Nullable
  public static TrackingResult load(@NotNull NodeCacheView branch, @NotNull CommitRefs refs, @NotNull LogRequest request,
                                    boolean includeMerges, boolean retainBodies, @NotNull List branchRefs,
                                    @NotNull Cancellable cancellable) throws OperationException {
    // A branch without an entry in the tracking map tracks nothing, and no walk is started.
    NodeCacheView tracked = refs.getTrackingMap().get(branch);
    if (tracked == null) {
      return null;
    }
    Repository repository = request.getGitRepository().getGitRepository();
    RevWalk walk = new RevWalk(repository);
    try {
      // A name that resolves to nothing gives null, and the result is then null rather than an
      // error.
      ObjectId local = repository.resolve(branch.getFullName());
      ObjectId upstream = repository.resolve(tracked.getFullName());
      if (local == null || upstream == null) {
        return null;
      }
      // Set before any commit is parsed, so it applies to every commit of both walks.
      walk.setRetainBody(retainBodies);
      List ahead = collect(walk, local, upstream, includeMerges, cancellable);
      // Clears the start and uninteresting marks of the first walk while keeping its parsed
      // commits; without it the second walk would carry the first one's marks.
      walk.reset();
      List behind = collect(walk, upstream, local, includeMerges, cancellable);
      return new TrackingResult(ahead, behind);
    } catch (IOException e) {
      // Wraps I/O failures with both branch names.
      throw new OperationException("Could not compare " + branch.getBranchName() + " with " + tracked.getBranchName(), e);
    } finally {
      // Releases the walk's resources on every path, including the early null return and errors.
      walk.release();
    }
  }

  private static List collect(RevWalk walk, ObjectId start, ObjectId exclude, boolean includeMerges,
                              Cancellable cancellable) throws IOException, OperationCancelledException {
    // Collects the commits reachable from start but not from exclude: a local branch 3 commits
    // past the merge base and an upstream 2 past it give 3 ahead and 2 behind.
    walk.markStart(walk.parseCommit(start));
    walk.markUninteresting(walk.parseCommit(exclude));
    // NO_MERGES drops commits with more than one parent from the counts.
    walk.setRevFilter(includeMerges ? RevFilter.ALL : RevFilter.NO_MERGES);
    List commits = new ArrayList();
    for (RevCommit commit : walk) {
      // Checked once per commit, so a cancellation stops a long walk between two commits.
      if (cancellable.isCancelled()) {
        throw new OperationCancelledException();
      }
      commits.add(commit);
    }
    return commits;
  }

  /** The commits (RevCommit) of the branch that the tracked branch lacks, newest first. */
  @NotNull
  public List getAheadCommits() {
    // Read-only views over the stored lists; they are not copied, and nothing here changes them
    // after construction.
    return Collections.unmodifiableList(aheadCommits);
  }

  /** The commits (RevCommit) of the tracked branch that the branch lacks, newest first. */
  @NotNull
  public List getBehindCommits() {
    return Collections.unmodifiableList(behindCommits);
  }
}
