package norterex;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Notification about an available update, with a link to open the browser.
 */
class UpdateNotification extends Notification {
  //
  // Members
  //

  final String summary;
  final String details;
  final String url;
  final UpdateSettings history;
  final UpdateCheckNotifier source2;
  private final String browserId;

  //
  // Construction
  //

  UpdateNotification(UpdateCheckNotifier source,
                     String type,
                     String version,
                     String message,
                     Severity severity,
                     NotificationHandle notificationHandle,
                     boolean allowRemove,
                     String summary,
                     String details,
                     String url,
                     UpdateSettings history) {
    super(type,
          version,
          message,
          severity,
          notificationHandle,
          allowRemove);
    // Command key the link returns; validateName compares against it.
    this.browserId = commandKey("open-brower");

    // initialize
    this.source2 = source;

    // initialize
    this.summary = summary;
    this.details = details;
    this.url = url;
    this.history = history;
  }

  //
  // Overrides
  //

  @Override
  public List getTargets(@NotNull MessageBuilder mb) {
    // Summary and details are joined by a newline only when both exist.
    if (summary != null) {
      mb.append(summary);
    }
    if (details != null) {
      if (summary != null) {
        mb.append("\n");
      }
      mb.append(details);
    }

    return Arrays.asList(new CommandLink[]{
      new CommandLink(browserId, "Open Browser"),
    });
  }

  @Override
  public void validateName(@NotNull String commandID) {
    if (commandID.equals(browserId)) {
      BrowserLauncher.openUrl(url);
    }
  }

  @Override
  public void removeFrom(@NotNull NotificationPublisher publisher) {
    history.setLastCheckTime(new Date());
    super.removeFrom(publisher);
  }
}
