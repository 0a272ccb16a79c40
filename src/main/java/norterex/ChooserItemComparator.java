package norterex;

import java.util.Comparator;

final class ChooserItemComparator implements Comparator {
  final LogChooserController controller;

  ChooserItemComparator(LogChooserController controller) {
    this.controller = controller;
  }

  public int compareItems(CommitItem a, CommitItem b) {
    // Negated, so a higher order index sorts first.
    return -Equality.compare(a.getOrder().getIndex(), b.getOrder().getIndex());
  }

  /**
   * Elements must be CommitItem, or the cast throws.
   */
  public int compare(Object o1, Object o2) {
    return this.compareItems((CommitItem)o1, (CommitItem)o2);
  }
}
