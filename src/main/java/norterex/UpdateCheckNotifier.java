package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Publishes the results of an update check as notifications.
 */
public final class UpdateCheckNotifier implements UpdateListener {

  //
  // Members
  //

  private NotificationService center;

  //
  // Construction
  //

  public UpdateCheckNotifier(@NotNull NotificationService center) {
    this.center = center;
  }

  //
  // Implementation of UpdateListener
  //

  public void onUpdateFound(UpdateType updateType,
                            String packageDownloadURL,
                            String version,
                            String releaseTitle,
                            String majorMessage,
                            String versionInfo,
                            String summary,
                            String details,
                            UpdateSettings obligations) {
    // remap update type
    String ut;
    String text;
    if (updateType == UpdateType.VERSION) {
      ut = "version";
      text = packageDownloadURL;
    } else if (updateType == UpdateType.MAJOR) {
      ut = "major";
      text = null;
    } else {
      Guard.require(updateType == UpdateType.INFO);
      ut = "info";
      text = packageDownloadURL;
    }

    // show notification
    center.publish(new UpdateNotification(this,
                                          "update-check-" + ut,
                                          text,
                                          releaseTitle,
                                          Severity.INFO,
                                          null,
                                          true,
                                          majorMessage,
                                          summary,
                                          details,
                                          obligations));
  }

  public void onUpToDate() {
  }

  public void onCheckFailed(String s) {
  }
}
