package norterex;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Behaves like a sorted list of ItemEntries. Provides the ability to search for an ItemEntry.
 */
final class ItemList extends BaseItemList {
  private final ItemOwner owner;

  public ItemList(ItemOwner owner) {
    if (owner == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.owner = owner;
  }

  public ItemOwner getOwner() {
    ItemOwner val = this.owner;
    if (val == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return val;
  }

  /**
   * Returns the entry whose key is the same instance, unless forceNew; otherwise inserts a new
   * entry after all entries not greater than key.
   */
  public ItemEntry findOrInsert(FileEntry2 key, Comparator order, boolean forceNew) {
    if (key == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    List entries = getEntries();
    if (!forceNew) {
      for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
        ItemEntry entry = (ItemEntry) iter.next();
        // Lookup is by identity, not equals.
        if (entry.getEntry() == key)
          return entry;
      }

    }
    ItemEntry newEntry = new ItemEntry(key);
    int i = 0;
    for (int size = entries.size(); i < size; i++) {
      ItemEntry testEntry = (ItemEntry) entries.get(i);
      // Inserting after equal entries keeps them in arrival order; e.g. keys 1,2,2,3 with a new 2
      // go to index 3.
      if (order.compare(testEntry.getEntry(), key) > 0)
        break;
    }

    insert(i, newEntry);
    return newEntry;
  }
}
