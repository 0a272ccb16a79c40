package norterex;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Behaves like a sorted list of ItemEntries. Provides the ability to search for an ItemEntry.
 */
final class ItemList extends BaseItemList {
  private final RefTreeGroup owner;

  public ItemList(RefTreeGroup owner) {
    if (owner == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.owner = owner;
  }

  public RefTreeGroup getOwner() {
    RefTreeGroup val = this.owner;
    if (val == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return val;
  }

  /**
   * The branch this list shows; the same object as its owner.
   */
  public RefTreeGroup getBranch() {
    return getOwner();
  }

  /**
   * The selection that stands for the whole list when it is checked.
   */
  public RefTreeGroup getSelection() {
    return getOwner();
  }

  /**
   * The source this list was created for; lists are looked up by this object's identity.
   */
  public RefTreeGroup getSource() {
    return getOwner();
  }

  /**
   * The child nodes, in list order.
   */
  public List<ItemEntry> getItems() {
    return (List<ItemEntry>) getEntries();
  }

  /**
   * The target entries held below this list, in list order.
   */
  public List getTargets() {
    return getEntries();
  }

  public void removeTarget(ItemEntry target) {
    remove(target);
  }

  /**
   * The node of the ref below this list, created in sort order when the list has none for it yet.
   */
  public ItemEntry addRef(SortedListEntry ref, Comparator order, boolean expand) {
    return findOrInsert(ref, order, false);
  }

  /**
   * A list that still holds entries of its own stays even when its source is not kept.
   */
  public boolean isExplicit() {
    return !getEntries().isEmpty();
  }

  /**
   * Returns the entry whose key is the same instance, unless forceNew; otherwise inserts a new
   * entry after all entries not greater than key.
   */
  public ItemEntry findOrInsert(SortedListEntry key, Comparator order, boolean forceNew) {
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
