package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps ItemEntries in order; subclasses decide where a new entry is inserted.
 */
abstract class BaseItemList {
  private final List entries = new ArrayList();

  /**
   * Returns the entries in order, read-only.
   */
  public List getEntries() {
    return Collections.unmodifiableList(this.entries);
  }

  protected void insert(int index, ItemEntry entry) {
    if (entry == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.entries.add(index, entry);
  }
}
