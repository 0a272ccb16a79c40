package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.ArrayList;
import java.util.List;

/**
 * A configuration of a pull operation. Its execution is in
 * {@link #execute(LogRequest, Target, Context, Cancellable)}.
 *
 */
public final class PullAction {

  /**
   * A reference to the local branch or <code>null</code>.
   */
  @Filled
  private final NodeCacheView localBranch;

  /**
   * A reference to the tracked branch or <code>null</code>.
   */
  @Filled
  private final NodeCacheView trackedBranch;

  /**
   * An ID of the tracked branch at the time of {@link #create(LogRequest, Boolean, boolean)}.
   */
  private final CommitId upstreamId;

  /**
   * A mode to be used
   */
  @NotNull
  private final MergeMode mode;

  /**
   * A message for a merge commit or <code>null</code>.
   */
  @Filled
  private final String message;

  /**
   * @param request A provider of request data<br>
   *                Must not be {@code null}
   * @param isRebase <code>null</code> to use automatically computed rebase flag, <code>true</code>
   * to rebase, <code>false</code> to merge
   * @param isInteractive <code>true</code> to enable the interactive mode
   * @return An action for the given provider; an action that does nothing when there is no
   * current or tracked branch
   * @throws OperationException On a failure to prepare a pull action
   */
  @CanBlock
  public static PullAction create(LogRequest request,
                                  @Filled Boolean isRebase,
                                  boolean isInteractive) throws OperationException {
    // With no current branch every field is null, so execute returns at its first check and the
    // action does nothing.
    LocalGitRepository repository = request.getRepository();
    NodeCacheView branch = repository.getCurrentBranch();
    if (branch == null) return new PullAction(null, null, null, MergeMode.MERGE_COMMIT, null);

    CommitRefs refs = CommitRefs.of(repository, request.getFilter());

    // 1) the tracked branch of the current branch
    RefTarget tracked = refs.find(branch);
    if (tracked == null) return new PullAction(null, null, null, MergeMode.MERGE_COMMIT, null);

    // 2) the remote branch
    NodeCacheView tip = tracked.getRef();
    if (tip == null) {
      return new PullAction(null, null, null, MergeMode.MERGE_COMMIT, null);
    }

    MergeStrategy strategy = MergeStrategy.of(request.getSettings(), request.getContext().getConfig());
    MergeMode mode;
    // A symbolic tracked target always rebases; isRebase is not consulted for it.
    if (tracked instanceof SymbolicTarget) mode = MergeMode.REBASE;
    else {
      // An explicit flag on the target wins over the strategy; only a null flag falls back to
      // strategy.modeFor.
      Boolean flag = ((ObjectTarget) tracked).getFlag();
      mode =
          Boolean.TRUE.equals(flag) ? MergeMode.REBASE :
          Boolean.FALSE.equals(flag) ? MergeMode.MERGE_COMMIT :
          strategy.modeFor(branch, tip);
      // A caller's false keeps MERGE if it was already chosen and otherwise becomes MERGE_COMMIT;
      // true forces REBASE.
      if (isRebase != null)
        mode = isRebase ?
               MergeMode.REBASE :
               mode == MergeMode.MERGE ? MergeMode.MERGE : MergeMode.MERGE_COMMIT;
    }

    // The upstream ID is captured now so execute can tell whether the tracked branch moved in
    // between.
    return new PullAction(
        branch, tip, request.getRepository().resolveRevision(tip), mode,
        isInteractive && tracked instanceof ObjectTarget ?
        ((ObjectTarget) tracked).getMessage() : null);
  }

  private PullAction(
      @Filled NodeCacheView localBranch,
      @Filled NodeCacheView trackedBranch,
      CommitId upstreamId,
      @NotNull MergeMode mode,
      @Filled String message) {
    this.localBranch = localBranch;
    this.trackedBranch = trackedBranch;
    this.upstreamId = upstreamId;
    this.mode = mode;
    this.message = message;
  }

  /**
   * @param request A provider of request data<br>
   *                Must not be {@code null}
   * @param context A callback for job's messages<br>
   *                Must not be {@code null}
   * @param target A callback for job's progress<br>
   *                Must not be {@code null}
   * @param cancellable A handler of the cancel action<br>
   *                Must not be {@code null}
   * @throws OperationException A failure during computation of branches or running a git process
   */
  @CanBlock
  public void execute(
      @NotNull LogRequest request,
      @NotNull Target target,
      @NotNull Context context,
      @NotNull Cancellable cancellable) throws OperationException {
    // no tracked branch?
    if (localBranch == null || trackedBranch == null) return;

    // pass the message for the merge-commit to the strategy
    if (message != null) {
      // The strategy is configured and finished only when a message exists, that is, for an
      // interactive pull with an object target.
      MergeStrategy strategy = MergeStrategy.of(request.getSettings(), request.getContext().getConfig());
      strategy.configure(message, mode == MergeMode.REBASE);
      strategy.finish(false);
    }
    pullTracked(request, target, context, cancellable);
  }

  /**
   * Pulls as execute does, with the merge-commit message passed to the given strategy; questions
   * go to the application's window.
   */
  @CanBlock
  public void pull(
      @NotNull LogRequest request,
      @NotNull Target target,
      @NotNull MergeStrategy strategy,
      @NotNull Cancellable cancellable) throws OperationException {
    if (localBranch == null || trackedBranch == null) return;

    if (message != null) {
      strategy.configure(message, mode == MergeMode.REBASE);
      strategy.finish(false);
    }
    pullTracked(request, target, ConflictTracker.instance.getParentProvider(), cancellable);
  }

  private void pullTracked(
      @NotNull LogRequest request,
      @NotNull Target target,
      @NotNull Context context,
      @NotNull Cancellable cancellable) throws OperationException {
    // If the upstream is unchanged and the merge check reports no conflicts, there is nothing to
    // pull and the method returns early.
    CommitId currentUpstreamId = request.getRepository().resolveRevision(trackedBranch);
    // no change in the upstream?
    if (Equality.same(upstreamId, currentUpstreamId)) {
      // no local changes?
      MergeCheck check = MergeCheck.run(localBranch, request, true, false, cancellable);
      // A null check result does not count as up to date, so the pull continues.
      if (check != null && check.getConflicts().size() == 0) return;
    }

    // This runs before the mode is adjusted, so a tracked branch rewritten since create stops the
    // pull with an exception.
    fastForwardTracked(request, cancellable);

    MergeMode mode = this.mode;
    // Order matters: a rebase that can fast-forward becomes MERGE here, so the merge-commit
    // prompt below is skipped.
    mode = tryFastForward(trackedBranch, mode, request, cancellable);
    mode = checkMergeCommits(upstreamId, mode, request, cancellable, context);

    // The handler array is always empty.
    Handler[] handlers = {};
    Outcome handle = target.getResultHandle();
    PullMessages messages = new PullMessages(this, handle, handlers, mode);

    if (mode == MergeMode.REBASE) {
      ReplaceOperation commit = request.getReplaceOperation();
      // The new "replaceCommit" property wins; the older "replace-commit" one is only the default.
      // Both also need supported options.
      if (SystemProperties.getBooleanProperty("replaceCommit",
          SystemProperties.getBooleanProperty("replace-commit", false)) &&
          request.getOptions().isSupported())
        commit.replace(localBranch, trackedBranch, messages);
      else
        commit.replace(localBranch, null, trackedBranch, messages);
    } else if (mode == MergeMode.MERGE || mode == MergeMode.MERGE_COMMIT) {
      request.getMerger().merge(
          trackedBranch, mode == MergeMode.MERGE_COMMIT, true, true, false, messages);
      // The refresh runs only after a merge, not after a rebase.
      RebaseChecks.refresh(request.getRepository());
    } else {
      // Any mode other than REBASE, MERGE or MERGE_COMMIT is rejected.
      throw new CheckFailedException();
    }
  }

  @CanBlock
  private void fastForwardTracked(
      @Filled LogRequest request,
      Cancellable cancellable) throws OperationException {
    if (trackedBranch == null) return;

    CommitId newUpstreamId = request.getRepository().resolveRevision(trackedBranch);
    // A tracked branch that no longer resolves skips the check without an error.
    if (newUpstreamId == null) return;

    FastForwardUpdate checker = new FastForwardUpdate(request.getRepository());
    checker.setTarget(newUpstreamId);

    // The target is set before this return, but without a recorded upstream nothing is applied or
    // checked.
    if (upstreamId == null) return;

    checker.setUpstream(upstreamId);
    // A false result means the old upstream is not an ancestor of the new tip, so merge or rebase
    // would act on rewritten history.
    if (!checker.apply(cancellable)) {
      throw new OperationException(
          "Tracked branch update was not fast-forward, stopping now.",
          "The tracked branch has been changed in an unusual way, hence no merge/rebase will be performed now.\n\n" +
              "Note: usually this situation occurs when someone else has force-pushed the tracked branch. " +
              "You should open the Log and check the branch changes, then decided whether you want to " +
              "rebase certain commits of your local branch to the changed tracked branch."
      );
    }
  }

  /**
   * If {@code mode == REBASE} and the local HEAD can be fast-forwarded to the tracked branch,
   * the mode is changed to {@link MergeMode#MERGE MERGE}.
   *
   * @param repositoryRef A reference to the tracked branch<br>
   *                Might be {@code null}
   * @param mode A merge mode<br>
   *                Must not be {@code null}
   * @param request A provider of request data<br>
   *                Must not be {@code null}
   * @param cancellable A handler of the cancel action<br>
   *                Must not be {@code null}
   * @return The provided mode or {@link MergeMode#MERGE MERGE} when changed
   * @throws OperationException On failure to run the git process
   */
  @CanBlock
  private static MergeMode tryFastForward(
      @Filled NodeCacheView repositoryRef,
      MergeMode mode,
      @Filled LogRequest request,
      Cancellable cancellable) throws OperationException {
    // Only a rebase can be turned into a fast-forward; every other mode is returned as is.
    if (mode != MergeMode.REBASE) return mode;
    if (repositoryRef == null) return mode;

    LocalGitRepository repository = request.getRepository();
    CommitId tipId = repository.resolveRevision(repositoryRef);
    if (tipId == null) return mode;

    // rebase or fast-forward?
    FastForwardUpdate checker = new FastForwardUpdate(repository);
    checker.setTarget(tipId);
    checker.setUpstream(repository.requireHead());
    // When HEAD can be fast-forwarded to the tip, MERGE (a fast-forward, no merge commit) is
    // returned because a rebase would have nothing of its own to replay.
    return checker.apply(cancellable) ? MergeMode.MERGE : mode;
  }

  /**
   * Checks the commits between the given upstream and the HEAD on whether there is any
   * merge-commit. If such a commit is detected, the user is asked what to do. If the merging is
   * selected its mode is converted to {@link MergeMode#MERGE_COMMIT MERGE_COMMIT}.
   *
   * @param upstreamId An ID of the tracked branch before the pull<br>
   *                Might be {@code null}
   * @param mode A merge mode<br>
   *                Must not be {@code null}
   * @param request A provider of request data<br>
   *                Must not be {@code null}
   * @param cancellable A handler of the cancel action<br>
   *                Must not be {@code null}
   * @param context A callback for job's messages<br>
   *                Must not be {@code null}
   * @return The provided mode or {@link MergeMode#MERGE_COMMIT MERGE_COMMIT} when changed
   * @throws OperationException On failure to run the git process or when user cancels an operation
   */
  @CanBlock
  private static MergeMode checkMergeCommits(
      @Pooled CommitId upstreamId,
      MergeMode mode,
      @Filled LogRequest request,
      Cancellable cancellable,
      Context context) throws OperationException {
    if (mode != MergeMode.REBASE) return mode;

    LocalGitRepository repository = request.getRepository();

    // collect the local commits to rebase
    FastForwardUpdate uwm = new FastForwardUpdate(repository);
    uwm.setTarget(repository.requireHead());
    // Without an upstream ID no lower bound is set, so the collection may reach further back than
    // the local commits.
    if (upstreamId != null) {
      uwm.setUpstream(upstreamId);
    }
    List<CommitDetails> commits = new ArrayList<CommitDetails>();
    uwm.collect(commits, new ArrayList<CommitDetails>(), new ArrayList<CommitDetails>(), cancellable);

    for (CommitDetails commit : commits) {
      CommitId id = commit.getId();
      // The upstream commit itself is not a local change and is skipped.
      if (id.equals(upstreamId)) {
        continue;
      }

      // The first commit with more than one parent prompts the user; later commits are not
      // examined.
      if (commit.getParents().size() > 1) {
        int result = ConflictChecker.confirm(
            PullDialogs.owner(),
            "Do you want to merge your local changes instead of rebasing?",
            "Amongst the changes to rebase there is merge-commit " + CommitIds.shortId(id) + ". " +
                "Rebasing merge-commits can easily cause troubles.",
            "Merge", "Rebase", true,
            context);
        // 8: "Merge", 4: "Rebase"
        if (result == 8) return MergeMode.MERGE_COMMIT;
        else if (result == 4) return MergeMode.REBASE;
        else throw new OperationCancelledException();
      }
    }

    return mode;
  }
}
