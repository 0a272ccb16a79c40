package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which notifications the user has already seen (published) and which no longer pop up
 * (dismissed).
 */
public final class NotificationStore {
  /**
   * Both sets match by Notification's equals and hashCode; all access holds this.
   */
  private final Set published = new HashSet();
  private final Set dismissed = new HashSet();

  public synchronized boolean isPublished(Notification notification) {
    return published.contains(notification);
  }

  public synchronized boolean isDismissed(Notification notification) {
    return dismissed.contains(notification);
  }

  /**
   * Marks the notification as seen by the user; it is no longer shown as new.
   */
  public synchronized void publish(Notification notification) {
    published.add(notification);
  }

  /**
   * Marks the notification as shown in a popup, so it does not pop up again.
   */
  public synchronized void dismiss(Notification notification) {
    dismissed.add(notification);
  }

  /**
   * Retracting a notification that was shown in a closed popup marks it as seen and no longer
   * popping up.
   */
  public synchronized void retract(Notification notification) {
    // Both sets change under one lock, so no caller sees the notification in only one of them.
    published.add(notification);
    dismissed.add(notification);
  }
}
