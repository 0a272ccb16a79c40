package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Adds the notification icon to a status bar and registers it as
 * listener for notifications.
 **/
public final class NotificationStatusBarFactory {

  //
  // Members
  //
  private final NotificationSettings store;
  private final NotificationService center;
  private final NotificationHandle registrar;
  private final Image icon;

  //
  // Construction
  //

  public NotificationStatusBarFactory(@NotNull NotificationSettings store,
                                      @NotNull NotificationService center,
                                      @NotNull NotificationHandle registrar,
                                      @NotNull Image icon) {
    // initialize
    this.store = store;
    this.center = center;
    this.registrar = registrar;
    this.icon = icon;
  }

  //
  // Implementation
  //

  public void attach(@NotNull FormBuilder formBuilder) {
    NotificationStatusBar statusBar = new NotificationStatusBar(formBuilder,
                                                                store,
                                                                center,
                                                                icon,
                                                                formBuilder.getContainer().getDisplay());

    // and connect
    registrar.setListener(statusBar);
  }
}
