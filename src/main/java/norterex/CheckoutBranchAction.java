package norterex;

/**
 * Passes the single selected file row and its target revision to the dispatcher.
 */
final class CheckoutBranchAction extends NodeAction {
  private final TargetPrompt target;
  private final CheckoutOptions options;
  private final BlameRunner dispatcher;


  public CheckoutBranchAction(RevisionListModel refLog, BlameRunner dispatcher, TargetPrompt target, CheckoutOptions options) {
    super(refLog);
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (dispatcher == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (target == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (options == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.dispatcher = dispatcher;
    this.target = target;
    this.options = options;
    refLog.addAction(this);
  }

  protected boolean isApplicable(RevisionListModel refLog) {
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Enabled only in the files view with exactly one row selected.
    return refLog.getSelectedRefRow() != null;
  }

  protected void executeFor(RevisionListModel refLog) {
    if (refLog == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Called only when isApplicable held, so the row is non-null here.
    CommitData ref = Guard.requireNonNull(refLog.getSelectedRefRow());
    CommitId revision = ref.getTarget();
    // The path is taken relative to the model's context, and the revision is the row's target id.
    dispatcher.run(new TargetRepository(refLog.getContext(), ref.getPath()),
        new RevisionAlias(revision), target, options);
  }
}
