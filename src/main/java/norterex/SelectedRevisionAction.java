package norterex;

import java.util.Set;

/**
 * Applies actionRunner to one selected commit, ref or branch; the commit kind set is checked in
 * commit mode, the ref kind set in ref mode.
 */
public final class SelectedRevisionAction extends OperationGuard {
  /**
   * Commit kinds accepted in commit mode: regular, merge and root commits.
   */
  private static final Set ignoredKinds = CommitKind.of(CommitKind.REGULAR, CommitKind.MERGE, CommitKind.ROOT);
  /**
   * Ref kinds accepted in ref mode: local and remote branches, tags and stashes.
   */
  private static final Set handledKinds = RefKind.of(RefKind.LOCAL_BRANCH, RefKind.TAG, RefKind.REMOTE_BRANCH, RefKind.STASH);

  private final LogOpener actionRunner;


  public SelectedRevisionAction(ChangesViewModel changes, LogOpener actionRunner, ActionContext context) {
    super(changes, context);
    if (changes == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (actionRunner == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.actionRunner = actionRunner;
    // Registers with the view model as soon as the action is built.
    changes.addAction(this);
  }

  protected boolean isApplicable(ChangesViewModel changes) {
    if (changes == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    CommitFilter commitFilter = changes.getCommitFilter();
    // A commit selection takes precedence over a ref selection, which takes precedence over a
    // single branch.
    // A selected repository stands in the commit filter as its root directory: it takes the branch path.
    if (commitFilter.count() > 0 && !changes.getCommitFilter().getFirstNode().getPath().isRoot()) {
      // Needs exactly one commit of an accepted kind, and only while the model has no local
      // branches.
      return commitFilter.isSingle() && !changes.hasLocalBranches()
          && commitFilter.matchesAny(ignoredKinds);
    } else {
      RefSelection refSelection = changes.getChangeFilter();
      if (refSelection.refCount() > 0) {
        // Needs exactly one selected ref of an accepted kind.
        return refSelection.isSingle() && refSelection.matchesAny(handledKinds);
      } else {
        // With neither commits nor refs selected, exactly one branch must be selected.
        return changes.getSingleSelectedBranch() != null;
      }
    }
  }
  
  protected void performAction(ChangesViewModel changes) {
    if (changes == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // firstNode is null when no commit is selected, and that case falls through to the ref and
    // then the branch.
    WorkingTreeDirectory firstNode = changes.getCommitFilter().getFirstNode();
    ProjectLocation ref = changes.getChangeFilter().getSingleTarget();
    ProjectLocation revision;
    // The order here mirrors isApplicable; the user may cancel the revision choice, and then
    // nothing runs.
    if (firstNode != null && !firstNode.getPath().isRoot()) {
      // The user picks a revision based on the first node; both title arguments are the same text.
      revision = RevisionResolver.resolve(firstNode, Titles.chooseRevision(), Titles.chooseRevision(), null,
          RevisionOptions.defaultOptions(), model.getShell());
      if (revision == null) return;
    } else if (ref != null) {
      revision = Guard.requireNonNull(ref);
    } else {
      // With no commit or ref selected, the action runs on the whole branch at its root path.
      revision = new TargetRepository(
          Guard.requireNonNull(changes.getSingleSelectedBranch()), VfsPath.ROOT);
    }
    // MergeTarget.EMPTY passes no merge target.
    actionRunner.applyAction(revision, MergeTarget.EMPTY, model.getExecutor(), model.getOwner());
  }
}
