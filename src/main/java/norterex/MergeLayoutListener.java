package norterex;

/**
 * Told when the merge layout of a {@link MergeController} changes.
 */
public interface MergeLayoutListener
{
  /**
   * Called on each setLayout; it is given no details of what changed.
   */
  void refresh();
}
