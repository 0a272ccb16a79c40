package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * The look of the notification icon in the status bars, loaded on first use from the
 * /images/hgapp/ resource folder; the image registry owns and disposes it.
 */
public final class StatusBarStyle {

  private static Image defaultIcon;

  /**
   * The notification icon of a status bar.
   */
  public static synchronized Image getDefault() {
    // Loaded once under the class lock; every later call returns the same image.
    if (defaultIcon == null) {
      defaultIcon = Fonts.getInstance().getImage("/images/hgapp/notifications.png");
    }
    return defaultIcon;
  }
}
