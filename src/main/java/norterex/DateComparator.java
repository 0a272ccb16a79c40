package norterex;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders revisions by date, passing pairs that include a null date to compareNullable.
 */
class DateComparator implements Comparator {
  final CommitLog owner;

  DateComparator(CommitLog owner) {
    this.owner = owner;
  }

  /**
   * Compares revision2 against revision1 in the argument order compare receives.
   */
  public int compareDates(Revision revision2, Revision revision1) {
    Date date2 = revision2.getDate();
    Date date1 = revision1.getDate();

    if (date2 == null || date1 == null)
      return Equality.compareNullable(date2, date1);

    return Equality.compare(date2, date1);
  }

  public int compare(Object obj1, Object obj2) {
    return compareDates((Revision) obj1, (Revision) obj2);
  }
}
