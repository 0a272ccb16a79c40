package norterex;

/**
 * Switches to the selected branch in the branches view.
 */
final class SwitchAction extends NodeAction {
  private final ActionContext context;
  private final BooleanStore command;


  public SwitchAction(RevisionListModel model, ActionContext context, BooleanStore command) {
    super(model);
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (command == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.context = context;
    this.command = command;
    model.addAction(this);
    // Goes through super because the override below ignores calls, so the "Switch" key stays
    // fixed.
    super.setAccelerator(Application.getAccelerator("Switch"));
  }

  @Override
  public void setAccelerator(String accelerator) {
  }

  protected boolean isApplicable(RevisionListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    TimedRefNode branch = model.getViewMode().getItem();
    // Disabled for the current branch, where a switch would do nothing.
    return (branch != null) && !branch.isCurrent();
  }

  protected void executeFor(RevisionListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    SwitchBranchAction.runSwitch(model.getViewMode(), context, command);
  }
}
