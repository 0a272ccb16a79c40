package norterex;

/**
 * One entry of an ItemList: the ref node for one key, which the list finds by identity.
 */
final class ItemEntry extends RefNode {
  /**
   * Built for one entry, which getEntry hands back unchanged.
   */
  public ItemEntry(SortedListEntry entry) {
    super(entry, null);
  }

  public SortedListEntry getEntry() {
    return getRef();
  }
}
