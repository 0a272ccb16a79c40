package norterex;

/**
 * A compare view as its settings, pages and actions drive it: it takes new diff options, redoes
 * its comparison and takes changes from one side into the other.
 */
public interface DiffActions extends EditorPresenter, TextView {

  /**
   * Sets the options that the next comparison runs with.
   */
  void setDiffResult(DiffOptions options);

  /**
   * Redoes the comparison with the current options and redraws the view.
   */
  void refreshDiff();

  /**
   * Reads the options again from the settings and redoes the comparison.
   */
  void refreshFromSettings();

  /**
   * Whether the caret stands in a change that can be taken from the left (or right) side.
   */
  boolean canTakeChange(boolean left);

  /**
   * Takes the change at the caret from the left (or right) side into the other side.
   */
  void takeChange(boolean left);
}
