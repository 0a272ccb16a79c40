package norterex;

import java.util.Comparator;

/**
 * Orders SelectionModel3 items by ascending getValue.
 */
class ItemComparator implements Comparator {

  final BranchManagerView owner;

  ItemComparator(final BranchManagerView owner) {
    this.owner = owner;
  }

  public int compareItems(final SelectionModel3 first, final SelectionModel3 second) {
    return Equality.compare(first.getValue(), second.getValue());
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    // Raw Comparator; a non-SelectionModel3 argument throws ClassCastException.
    return compareItems((SelectionModel3)o1, (SelectionModel3)o2);
  }
}
