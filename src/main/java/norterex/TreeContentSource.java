package norterex;

import java.util.List;

/**
 * Supplies children and a name ordering for tree entries.
 */
public interface TreeContentSource {
  /**
   * Children of entry, used to walk the tree below it.
   */
  List getChildren(Object entry);

  /**
   * Negative, zero or positive, as a Comparator returns for the two names.
   */
  int compareNames(String name1, String name2);
}
