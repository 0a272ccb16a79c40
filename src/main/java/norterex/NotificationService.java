package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the notifications of the running application and tells each window's handle when they
 * change.
 */
public final class NotificationService implements NotificationPublisher, ScopeListener {
  private static final LogSink LOG = LogManager.getLogSink("sc.notifications");

  /**
   * Guarded by this; kept in order of first publication. indexOf and remove match by equals.
   */
  private final List notifications = new ArrayList();
  private final List handles = new ArrayList();
  private final NotificationStore store = new NotificationStore();

  @NotNull
  public NotificationStore getStore() {
    return store;
  }

  @NotNull
  public NotificationHandle createHandle(@NotNull String name) {
    // Created outside the lock; only the add to handles needs it.
    NotificationHandle handle = new NotificationHandle(this, name);
    synchronized (this) {
      handles.add(handle);
    }
    return handle;
  }

  final void removeHandle(@NotNull NotificationHandle handle) {
    synchronized (this) {
      handles.remove(handle);
    }
  }

  /**
   * A copy of the current notifications, in the order they were published.
   */
  @NotNull
  public synchronized List getNotifications() {
    return new ArrayList(notifications);
  }

  /**
   * Publishing a notification with the id of a present one replaces it.
   */
  public void publish(@NotNull Notification notification) {
    LOG.info("publish " + notification);
    synchronized (this) {
      // A replacement keeps the position of the equal notification, so publishing again does not
      // move it to the end.
      int index = notifications.indexOf(notification);
      if (index >= 0) {
        notifications.set(index, notification);
      } else {
        notifications.add(notification);
      }
    }
    fireChanged();
  }

  public void unpublish(@NotNull Notification notification, boolean byUser) {
    LOG.info("unpublish " + notification + (byUser ? " by user" : ""));
    boolean removed;
    synchronized (this) {
      removed = notifications.remove(notification);
    }
    // Handles are told only when something was actually removed.
    if (removed) {
      fireChanged();
    }
  }

  private void fireChanged() {
    List current;
    List targets;
    // Both lists are copied under the lock and the handles are called after it is released, so a
    // handle may publish, unpublish or remove itself while being told.
    synchronized (this) {
      current = new ArrayList(notifications);
      targets = new ArrayList(handles);
    }
    for (Iterator it = targets.iterator(); it.hasNext(); ) {
      ((NotificationHandle)it.next()).fireChanged(current);
    }
  }
}
