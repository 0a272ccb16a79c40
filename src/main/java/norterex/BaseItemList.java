package norterex;

/**
 * Keeps ItemEntries in order as its child nodes; subclasses decide where a new entry is inserted.
 */
abstract class BaseItemList extends SettingsPage implements ViewItem {
  /**
   * Removes the entry; returns whether it was held.
   */
  protected boolean remove(ItemEntry entry) {
    return removeEntry(entry);
  }

  /**
   * A list node carries no tri-state handler of its own; its refs' nodes carry theirs.
   */
  public TriStateHandler getTriState() {
    return null;
  }

  /**
   * The index is the position among the child nodes. Null is rejected before anything is inserted.
   */
  protected void insert(int index, ItemEntry entry) {
    if (entry == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    insertEntry(index, entry);
  }
}
