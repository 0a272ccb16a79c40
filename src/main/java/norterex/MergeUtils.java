package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectIdRef;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.MergeMessageFormatter;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the merge actions of the log and the branch view share: which revision a selection merges,
 * whether a merge may start on the repository's state, and the task that runs the merge.
 */
final class MergeUtils {
  private static final String TITLE = "Merge";

  private MergeUtils() {
  }

  /**
   * True when the selection holds exactly one branch or tag to merge.
   */
  static boolean hasMergeTarget(@NotNull RefreshResult selection) {
    // A single branch or a single tag counts; a selection holding more than one item does not.
    return selection.isSingle() || selection.isSingleTag();
  }

  /**
   * Merges the selected branch, or else the selected tag, through the merge runner.
   */
  static void mergeSelected(@NotNull RefreshResult selection, @NotNull MergeRunner runner, @NotNull TaskRunner executor) {
    // A selected branch takes priority over a selected tag.
    BranchItem item = selection.isSingle() ? selection.getItem() : selection.getTag();
    // The selection must hold the item, so hasMergeTarget is the check to run before this.
    Guard.require(item != null);
    runner.merge(item.getBranchRef(), executor);
  }

  /**
   * The revision a row merges: the ref that points at its commit, so that the merge commit names
   * it, or else the commit itself.
   */
  @NotNull
  static Revision resolveMergeTarget(@NotNull GraphRow row) {
    // Only a CommitNode can carry a local ref; any other row is merged by its commit id.
    RefListEntry ref = row instanceof CommitNode ? ((CommitNode) row).findLocalRef() : null;
    if (ref != null) {
      return ref.getRef();
    }
    return new RevisionAlias(row.getCommitId());
  }

  /**
   * False when the merge must not start on the given repository state: a bare repository has no
   * working tree to merge into, and a merge onto a detached HEAD runs only when the user confirms
   * it. Anything other than a repository state allows the merge.
   */
  static boolean confirmMergeAllowed(@NotNull String title, @Nullable Object state, @NotNull Context context) {
    // Null and any non-ProjectState value let the merge go on.
    if (!(state instanceof ProjectState)) {
      return true;
    }
    ProjectState projectState = (ProjectState) state;
    if (projectState.isBare()) {
      ConflictChecker.showError(title, title + " is not possible.", "The repository is bare and has no working tree.", false, context);
      return false;
    }
    if (projectState.isDetached()) {
      // The user's answer is the result: cancelling blocks the merge.
      return ConflictChecker.confirm(title, "HEAD is not on a branch. Do you want to go on anyway?",
          "The result will not be stored on any branch until you create one.", title, true, context);
    }
    return true;
  }

  /**
   * Merges the revision into the selected commit's working tree and commits the result.
   */
  static void scheduleMerge(@NotNull CommitId selectedId, @NotNull Revision revision, @NotNull ProjectContext root,
                            @NotNull TaskRunner runner, @Nullable TreeModel tree) {
    // The merge runs with fast-forward allowed, no squash and a commit; the selected id only goes
    // into the task's title filter.
    runner.run(new MergeTask(root, revision, false, false, true), new PrefixFilter(TITLE + " " + CommitIds.shortId(selectedId)));
  }

  /**
   * Merges the revision into the working tree of the root: squashed, or without a commit, when
   * asked.
   */
  static void startMerge(@NotNull Revision revision, boolean squash, boolean noCommit, @NotNull ProjectContext root,
                         @NotNull TaskRunner runner) {
    // Fast-forward is allowed unless the caller picks the overload that says otherwise.
    startMerge(revision, squash, noCommit, true, root, runner);
  }

  /**
   * As above; without fastForward the merge makes a merge commit even where HEAD could simply
   * move forward.
   */
  static void startMerge(@NotNull Revision revision, boolean squash, boolean noCommit, boolean fastForward,
                         @NotNull ProjectContext root, @NotNull TaskRunner runner) {
    runner.run(new MergeTask(root, revision, squash, noCommit, fastForward), new PrefixFilter(TITLE));
  }

  /**
   * True when HEAD is the commit or one of its ancestors, so that merging the commit can simply
   * move the branch forward.
   */
  @CanBlock
  static boolean performMerge(@NotNull CommitId commitId, @NotNull GitRepositorySnapshot repository, @NotNull Context context,
                              @NotNull Cancellable cancellable) throws OperationException {
    // With no HEAD commit, or once cancelled, the answer is false.
    CommitId headId = repository.getHeadId();
    if (headId == null || cancellable.isCancelled()) {
      return false;
    }
    // Equal ids count as mergeable without opening the repository.
    if (headId.equals(commitId)) {
      return true;
    }
    try {
      // setMustExist makes build throw an IOException when no repository is found from the root
      // directory.
      Repository git = new FileRepositoryBuilder().findGitDir(repository.getRootDir()).setMustExist(true).build();
      RevWalk walk = new RevWalk(git);
      try {
        // isMergedInto(base, tip) is true when base is reachable from tip, so HEAD must be an
        // ancestor of the commit.
        return walk.isMergedInto(walk.parseCommit(headId.toObjectId()), walk.parseCommit(commitId.toObjectId()));
      } finally {
        // The walk is disposed before the repository is closed, and both are released even when
        // parsing throws.
        walk.dispose();
        git.close();
      }
    } catch (IOException e) {
      // Read failures, such as a commit missing from the object store, come back as
      // OperationException.
      throw new OperationException(e);
    }
  }

  /**
   * Merges one revision into HEAD with JGit; conflicts stop the task with their paths, and the
   * working tree keeps what the merge left for the user to resolve.
   */
  private static final class MergeTask extends RepositoryTask {
    @NotNull
    private final Revision revision;
    private final boolean squash;
    private final boolean noCommit;
    private final boolean fastForward;

    MergeTask(@NotNull ProjectContext project, @NotNull Revision revision, boolean squash, boolean noCommit,
              boolean fastForward) {
      super(project);
      this.revision = revision;
      this.squash = squash;
      this.noCommit = noCommit;
      this.fastForward = fastForward;
    }

    @Override
    protected TaskResult execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                                 @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                                 @NotNull Cancellable cancellable) throws OperationException {
      LOG.info("Merging " + revision.getName() + " into " + graph + " (squash=" + squash + ";commit=" + !noCommit + ")");
      // Resolving first makes a missing revision fail before JGit touches the working tree.
      CommitId commitId = request.getRepository().resolveRevision(revision);
      if (commitId == null) {
        throw new OperationException("The revision " + revision.getName() + " can't be found.");
      }
      progress.report(DialogStrings.appendEllipsis("Merging " + revision.getName()));
      MergeResult result;
      try {
        Repository repository = request.getRepository().getRepository();
        // The revision's name is passed along so that the merge message names it.
        MergeCommand command = new Git(repository).merge()
            .include(revision.getName(), commitId.toObjectId())
            // JGit leaves a squashed merge uncommitted, which is how a merge without commit runs.
            .setSquash(squash || noCommit)
            // JGit squashes a fast-forward too, but takes no squash without fast-forward.
            .setFastForward(fastForward || squash || noCommit ? MergeCommand.FastForwardMode.FF
                : MergeCommand.FastForwardMode.NO_FF);
        // Only an exception counts as failure here; a failed or conflicting status is checked
        // after the refresh below.
        result = command.call();
        MergeResult.MergeStatus status = result.getMergeStatus();
        if (noCommit && !squash && (status == MergeResult.MergeStatus.MERGED_SQUASHED
            || status == MergeResult.MergeStatus.FAST_FORWARD_SQUASHED || status == MergeResult.MergeStatus.CONFLICTING)) {
          // Unlike a squash, a merge without commit keeps the merge head and the merge message, as
          // git merge --no-commit does, so that the user's later commit is the merge.
          MergeMessageFormatter formatter = new MergeMessageFormatter();
          String message = formatter.format(Collections.<Ref>singletonList(new ObjectIdRef.Unpeeled(Ref.Storage.LOOSE,
              revision.getName(), commitId.toObjectId())), repository.getRef(Constants.HEAD));
          // The conflicts map is null when the merge left no conflicts.
          if (result.getConflicts() != null) {
            message = formatter.formatWithConflicts(message, new ArrayList<String>(result.getConflicts().keySet()));
          }
          // The merge head makes the user's later commit a merge with the revision as its second
          // parent.
          repository.writeMergeHeads(Collections.singletonList(commitId.toObjectId()));
          repository.writeMergeCommitMsg(message);
          // Writing null removes the squash message that JGit left behind.
          repository.writeSquashCommitMsg(null);
        }
      } catch (GitAPIException e) {
        throw new OperationException("Merging " + revision.getName() + " failed.", e);
      } catch (IOException e) {
        throw new OperationException(e);
      }
      // The view is refreshed before the status is checked, so it shows the result even when the
      // merge stopped.
      context.report(graph, TaskState.UPDATED, false);
      // Conflicting, failed, aborted and unsupported statuses all stop the task.
      if (!result.getMergeStatus().isSuccessful()) {
        throw new OperationException("Merging " + revision.getName() + " stopped (" + result.getMergeStatus() + ").",
            result.getConflicts() != null ? "Conflicting paths: " + result.getConflicts().keySet()
                : "Resolve the conflicts and commit the result.");
      }
      // A successful merge has no result to hand back.
      return null;
    }
  }
}
