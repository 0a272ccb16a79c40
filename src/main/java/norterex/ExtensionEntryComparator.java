package norterex;

import java.util.Comparator;

final class ExtensionEntryComparator implements Comparator {
  /**
   * Orders by name, with null names handled by compareNullable.
   */
  public int compareExtensions(HgExtension first, HgExtension second) {
    return Equality.compareNullable(first.getName(), second.getName());
  }

  public int compare(Object first, Object second) {
    return compareExtensions((HgExtension) first, (HgExtension) second);
  }
}
