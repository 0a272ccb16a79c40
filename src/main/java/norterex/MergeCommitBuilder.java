package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.merge.ThreeWayMerger;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Works out the tree of a commit that a history rewrite moves onto new parents: the changes the
 * commit made against its original first parent are merged, in memory, onto the tree of its new
 * first parent.
 */
final class MergeCommitBuilder {
  private MergeCommitBuilder() {
  }

  /**
   * @param originalParents the commit's parents as they are
   * @param newParents      the parents it gets, in the same order
   * @return the tree of the rewritten commit
   * @throws VcsException when the changes conflict with the new parent
   */
  @NotNull
  static ObjectKey mergeCommits(@NotNull GitSvnRepository repository, @NotNull RevCommit commit,
                                @NotNull List<ObjectKey> originalParents, @NotNull List<ObjectKey> newParents,
                                @NotNull FetchOptions logWriter) throws IOException, VcsException {
    ObjectKey commitTree = ObjectKey.of(commit.getTree());
    // A root commit, or one given no new parents, keeps its own tree.
    if (originalParents.isEmpty() || newParents.isEmpty()) {
      return commitTree;
    }
    ObjectKey base = originalParents.get(0);
    // Only first parents count; further parents of a merge commit are not merged.
    ObjectKey ours = newParents.get(0);
    // An unchanged first parent keeps the commit's tree as it is.
    if (base == null || ours == null || base.equals(ours)) {
      return commitTree;
    }

    // true makes the merge run in memory, so the working tree and index are not touched.
    ThreeWayMerger merger = org.eclipse.jgit.merge.MergeStrategy.RESOLVE.newMerger(repository.getGitRepository(), true);
    // The original first parent is the base, so the commit's own changes are replayed onto the new
    // parent.
    merger.setBase(base.getId());
    // false means the merge conflicted; the message names the commit, the new parent and, where
    // known, the paths.
    if (!merger.merge(ours.getId(), commit.getId())) {
      throw new VcsException("Commit " + commit.getId().name() + " conflicts with its new parent " + ours
          + conflictsOf(merger));
    }
    // Example: if the commit added file x against its old parent, the result is the new parent's
    // tree plus x.
    ObjectId tree = merger.getResultTreeId();
    return ObjectKey.of(tree);
  }

  private static String conflictsOf(ThreeWayMerger merger) {
    // Only a ResolveMerger can list the unmerged paths; with any other merger the message gets
    // nothing more.
    if (merger instanceof org.eclipse.jgit.merge.ResolveMerger) {
      return " at " + ((org.eclipse.jgit.merge.ResolveMerger) merger).getUnmergedPaths();
    }
    return "";
  }
}
