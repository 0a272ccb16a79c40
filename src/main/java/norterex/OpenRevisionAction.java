package norterex;

/**
 * Runs actionRunner at the repository root against the commit of the selected branch.
 */
public class OpenRevisionAction extends OperationGuard {
  private final LogOpener actionRunner;


  public OpenRevisionAction(LogOpener actionRunner, ChangesViewModel changes, ActionContext context) {
    super(changes, context);
    if (actionRunner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (changes == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.actionRunner = actionRunner;
    changes.addAction(this);
  }

  protected boolean isApplicable(ChangesViewModel changes) {
    if (changes == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Enabled only when the branch state holds an item.
    return changes.getBranchState().getItem() != null;
  }

  protected void performAction(ChangesViewModel changes) {
    if (changes == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    RefreshResult refSelection = changes.getBranchState();
    MergeTarget target = new MergeTarget((refSelection.requireItem()).getCommitId(),
        null);
    // Always acts on the project root, not on a subpath.
    actionRunner.applyAction(new TargetRepository(refSelection.requireRepo(),
        VfsPath.ROOT), target, model.getExecutor(), model.getOwner());
  }
}
