package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The full-screen or minimize command of the application: it acts on the application window that
 * is active when it runs.
 */
final class ActiveFrameAction extends UiAction {
  private final AppWindow frameManager;
  private final boolean fullScreen;

  ActiveFrameAction(@NotNull AppWindow frameManager, boolean fullScreen) {
    this.frameManager = frameManager;
    this.fullScreen = fullScreen;
  }

  @Override
  protected void execute() {
    // The active shell is read once; when it belongs to no application window, nothing changes.
    final Shell active = frameManager.getDisplay().getActiveShell();
    for (Object frame : frameManager.getFrames()) {
      final MenuExtras window = (MenuExtras) frame;
      if (window.getShell() != active) {
        continue;
      }
      if (fullScreen) {
        // Full screen is toggled on the shell, while minimizing is toggled on the window.
        active.setFullScreen(!active.getFullScreen());
      } else {
        window.setMinimized(!window.isMinimized());
      }
    }
  }
}
