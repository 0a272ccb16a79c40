package norterex;

/**
 * Merges the branch selection into the working copy after a block check and a confirmation.
 */
final class MergeAction extends NodeAction {
  private final MergeRunner mergeSource;
  private final MergeSettings mergeOptions;
  private final ActionContext context;


  public MergeAction(RevisionListModel model, MergeRunner mergeSource, MergeSettings mergeOptions, ActionContext context) {
    super(model);
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.mergeSource = mergeSource;
    this.mergeOptions = mergeOptions;
    this.context = context;
    model.addAction(this);
    // Set through super because this class's own override ignores later calls, which keeps the
    // "Merge" key fixed.
    super.setAccelerator(Application.getAccelerator("Merge"));
  }

  @Override
  public void setAccelerator(String accelerator) {
  }

  protected boolean isApplicable(RevisionListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return MergeUtils.hasMergeTarget(model.getViewMode());
  }

  protected void executeFor(RevisionListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Stops silently if a merge is blocked or the user declines; the context must be a WorkingCopy
    // or the cast throws.
    if (ApplicationRunner.isBlocked((WorkingCopy) model.getContext(),
        Operations.merge(), true, context)) return;
    if (!MergeUtils.confirmMergeAllowed("Merge",
        mergeOptions, context.getShell())) return;
    MergeUtils.mergeSelected(model.getViewMode(), mergeSource, context.getExecutor());
  }
}
