package norterex;

/**
 * The editor presenter of a three-way merge: besides the editor it holds the layout of the merge
 * panes, telling its layout listeners when that changes, and runs a choice given as a boolean
 * (such as the left or the right side).
 */
public interface MergeController extends EditorPresenter
{
  MergeLayout getLayout();

  /**
   * Sets the layout and refreshes every layout listener.
   */
  void setLayout(MergeLayout layout);

  void addListener(MergeLayoutListener listener);

  /**
   * true and false select the two sides of the choice.
   */
  boolean canExecute(boolean choice);

  void execute(boolean choice);
}
