package norterex;

/**
 * One entry of an ItemList: the ref node for one key, which the list finds by identity.
 */
final class ItemEntry extends RefNode {
  public ItemEntry(FileEntry2 entry) {
    super(entry, null);
  }

  public FileEntry2 getEntry() {
    return getRef();
  }
}
