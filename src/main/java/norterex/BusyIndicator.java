package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a busy message on a progress reporter while a window is locked, and clears it when the
 * lock ends. Subclasses tell when the window is gone so that no further message is shown.
 */
class BusyIndicator {
  @NotNull
  private final ProgressReporter reporter;
  /**
   * Whether a message is showing, so hide clears the reporter only once.
   */
  private boolean shown;

  BusyIndicator(@NotNull ProgressReporter reporter) {
    if (reporter == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.reporter = reporter;
  }

  /**
   * Whether the indicator no longer reacts, e.g. because its window is disposed.
   */
  protected boolean isLocked() {
    return false;
  }

  public boolean isShown() {
    return shown;
  }

  public void show(@NotNull String message) {
    // A locked indicator shows nothing new, but hide still clears a message shown before.
    if (isLocked()) {
      return;
    }
    shown = true;
    reporter.report(message);
  }

  public void hide() {
    if (!shown) {
      return;
    }
    shown = false;
    reporter.report("");
  }
}
