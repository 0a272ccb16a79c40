package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One window's connection to the notification service: its listener hears the notifications
 * published for all windows and those published with this handle.
 */
public final class NotificationHandle implements ReportContext {
  private final NotificationService service;
  private final String name;
  private NotificationListener listener;

  NotificationHandle(@NotNull NotificationService service, @NotNull String name) {
    this.service = service;
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /**
   * Sets the listener and tells it the current notifications at once.
   */
  public void setListener(@Nullable NotificationListener listener) {
    // Only the assignment is locked; fireChanged runs outside the lock, so the listener never runs
    // while this handle is locked.
    synchronized (this) {
      this.listener = listener;
    }
    fireChanged(service.getNotifications());
  }

  /**
   * Disconnects the window: the listener no longer hears about changes.
   */
  public void dispose() {
    synchronized (this) {
      listener = null;
    }
    // The listener is cleared first, so a change fired during removal reaches nobody.
    service.removeHandle(this);
  }

  final void fireChanged(@NotNull List all) {
    NotificationListener target;
    synchronized (this) {
      // Read once under the lock; a dispose racing with this call may still let one last call
      // reach the old listener.
      target = listener;
    }
    if (target == null) {
      return;
    }
    List mine = new ArrayList();
    for (Iterator it = all.iterator(); it.hasNext(); ) {
      Notification notification = (Notification)it.next();
      ReportContext owner = notification.getHandle();
      // Notifications without a handle go to every window; those of another handle are skipped.
      if (owner == null || owner == this) {
        mine.add(notification);
      }
    }
    target.onNotificationsChanged(mine);
  }

  @Override
  public String toString() {
    return name;
  }
}
