package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message shown in the notification popups of the status bar. Notifications with the same id
 * are the same notification; one with a handle is shown only by that handle's listener.
 */
public abstract class Notification {
  private final String id;
  private final String title;
  private final String message;
  private final Severity severity;
  private final ReportContext handle;
  private final boolean removable;

  protected Notification(@NotNull String id,
                         @Nullable String title,
                         @NotNull String message,
                         @NotNull Severity severity,
                         @Nullable ReportContext handle,
                         boolean removable) {
    this.id = id;
    this.title = title;
    this.message = message;
    this.severity = severity;
    this.handle = handle;
    this.removable = removable;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  @NotNull
  public Severity getSource() {
    return severity;
  }

  @Nullable
  public ReportContext getHandle() {
    return handle;
  }

  /**
   * Whether the user may close the notification from the popup.
   */
  public boolean isRemovable() {
    return removable;
  }

  /**
   * Writes the details below the message into the builder and returns the command links offered.
   */
  @NotNull
  public List getTargets(@NotNull MessageBuilder builder) {
    // By default nothing is written and no links are offered.
    return Collections.emptyList();
  }

  /**
   * Called with the command name of a clicked link.
   */
  public void validateName(@NotNull String commandName) {
  }

  /**
   * Called when the user closes the notification.
   */
  public void removeFrom(@NotNull NotificationPublisher publisher) {
    // Closing removes the notification from the publisher, and so from every window.
    publisher.unpublish(this, true);
  }

  /**
   * A command name unique to this notification.
   */
  @NotNull
  protected final String commandKey(@NotNull String name) {
    // For example, id "legacy-file-monitor" and name "open" give "legacy-file-monitor.open".
    return id + "." + name;
  }

  @Override
  public boolean equals(Object obj) {
    // Title, message, severity and handle are ignored: any two notifications with the same id are
    // equal, so in lists and sets one stands for the other.
    return obj instanceof Notification && id.equals(((Notification)obj).id);
  }

  @Override
  public int hashCode() {
    // Must stay consistent with equals, hence the id alone.
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
