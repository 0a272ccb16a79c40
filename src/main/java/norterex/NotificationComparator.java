package norterex;

import java.util.Comparator;

/**
 * Implements the sort order for the notification popup lists.
 * The order is as follows:
 * <p>
 * - unpublished messages at the top ("new" messages)
 * <p>
 * - ERROR before WARNING before INFO
 * <p>
 * - alphabetically by message
 */
class NotificationComparator implements Comparator {
  final NotificationStore filter;
  final NotificationPopup popup;

  NotificationComparator(NotificationPopup popup, NotificationStore filter) {
    this.popup = popup;
    this.filter = filter;
  }

  /**
   * Negative puts n1 first; severity order ERROR, WARNING, INFO is coded in the switch, not taken
   * from enum order.
   */
  public int compareNotifications(Notification n1, Notification n2) {
    // unpublished first
    boolean seen = filter.isPublished(n1);
    // Exactly one is published: the unpublished one sorts first.
    if (seen != filter.isPublished(n2)) {
      return seen ? 1 : -1;
    }

    // then sort by severity
    Severity s1 = n1.getSource();
    Severity s2 = n2.getSource();
    // Equal severities, or one outside the three cases, fall through to comparing by message text.
    if (s1 != s2) {
      switch (s1) {
        case INFO:
          // info is last!
          return 1;

        case WARNING:
          // warnings are either first (if there is no error) or second
          return (s2 == Severity.ERROR ? 1 : -1);

        case ERROR:
          // errors are always first!
          return -1;

        default:
          // fall through
      }
    }

    // last, compare by text
    return n1.getMessage().compareTo(n2.getMessage());
  }

  /**
   * Raw Comparator; a non-Notification element throws ClassCastException.
   */
  public int compare(Object o1, Object o2) {
    return compareNotifications((Notification) o1, (Notification) o2);
  }

}
