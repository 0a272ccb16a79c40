package norterex;

/**
 * List of a chooser whose rows can be reordered: the move actions work on its items in place, and
 * selecting a row edits it.
 */
interface ChooserModel extends ListSelection {
  ObservableList getItems();

  /**
   * Edits the given row; returns false when the edit is cancelled.
   */
  boolean editComparator(FileComparator selected, ActionBar owner);

  /**
   * A value that is not a FileComparator throws ClassCastException.
   */
  default boolean trySelect(Object value, ActionBar owner) {
    return editComparator((FileComparator) value, owner);
  }
}
