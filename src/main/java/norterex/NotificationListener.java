package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hears the full list of current notifications each time it changes.
 */
public interface NotificationListener {

  /**
   * Through a handle, the list holds only unowned notifications and that window's own.
   */
  void onNotificationsChanged(@NotNull List notifications);
}
