package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LogFrameSettingsListener implements SettingsListener {
  final LogFrame frame;

  LogFrameSettingsListener(LogFrame frame) {
    this.frame = frame;
  }

  /**
   * Keys not matched here are ignored; both may be handled in the same call.
   */
  public void onSettingsChanged(@NotNull Set s) {
    if (s.contains("settings.accelerators")) {
      this.frame.actions.rebuild();
    }

    if (s.contains("settings.log.toolbar.git")) {
      this.frame.updateMenu();
    }
  }


}
