package norterex;

import java.util.List;

/**
 * Supplies children and a name ordering for tree entries.
 */
public interface TreeModel2 {
  List getChildren(Object entry);

  int compareNames(String name1, String name2);
}
