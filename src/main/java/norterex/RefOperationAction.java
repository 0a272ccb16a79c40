package norterex;

/**
 * Runs BlameListener on the single selected commit from the graph view.
 */
final class RefOperationAction extends NodeAction {
  private final BooleanStore command;
  private final ActionContext context;


  public RefOperationAction(RevisionListModel refLog, BooleanStore command, ActionContext context) {
    super(refLog);
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (command == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.command = command;
    this.context = context;
    refLog.addAction(this);
  }

  protected boolean isApplicable(RevisionListModel refLog) {
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Exactly one graph node with a commit is required.
    return refLog.getSelectedCommit() != null;
  }

  protected void executeFor(RevisionListModel refLog) {
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    LogEntry selectedCommit = Guard.requireNonNull(refLog.getSelectedCommit());
    // The commit is identified by id alone, through an alias.
    RevisionAlias commitAlias = new RevisionAlias(selectedCommit.getId());
    BlameListener.start(refLog.getContext(), commitAlias, context, command);
  }
}
