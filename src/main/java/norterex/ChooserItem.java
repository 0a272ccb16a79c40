package norterex;

/**
 * An item that can be chosen in a log chooser.
 *
 */
public interface ChooserItem {
  /**
   * Text shown for the item in the chooser.
   */
  String getLabel();

  /**
   * Commit identity of the item.
   */
  CommitId getDescriptor();
}
