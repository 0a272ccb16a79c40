package norterex;

import java.util.Comparator;

/**
 * Orders RefTreeGroup items by ascending getValue.
 */
class ItemComparator implements Comparator {

  final BranchManagerView owner;

  ItemComparator(final BranchManagerView owner) {
    this.owner = owner;
  }

  public int compareItems(final RefTreeGroup first, final RefTreeGroup second) {
    return Equality.compare(first.getValue(), second.getValue());
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    // Raw Comparator; a non-RefTreeGroup argument throws ClassCastException.
    return compareItems((RefTreeGroup)o1, (RefTreeGroup)o2);
  }
}
