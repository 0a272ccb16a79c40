package norterex;

class PullMessages
  extends CommandMessages {

  final MergeMode result;
  final PullAction pullAction;

  PullMessages(PullAction pullAction, Outcome outcome,
              Handler[] handlers, MergeMode result) {
    super(outcome, handlers);
    this.pullAction = pullAction;
    this.result = result;
  }

  @Override
  protected boolean isUpToDateRefusal(String line) {
    // The exact git text must match; any change in wording falls through to the generic handling.
    return line.equals("refusing to pull with rebase: your working tree is not up-to-date");
  }

  @Override
  public String getMessage(int id) {
    String message = super.getMessage(id);
    if (message != null)
      return message;

    // Message 1 gets a merge-specific text only when the base class has none and the mode is not
    // rebase.
    if (id == 1 && result != MergeMode.REBASE)
      return "Merging the remote changes failed with conflicts.";

    return null;
  }

}
