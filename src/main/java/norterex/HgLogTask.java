package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a log task of a window runs with: the Mercurial executable and its transport, the clock
 * that times its work and the log settings; the Mercurial counterpart of HistoryTask.
 */
public final class HgLogTask {
  @NotNull
  private final HgExecutable transport;
  @NotNull
  private final TimeSource timeSource;
  @NotNull
  private final SettingsProvider logSettings;

  public HgLogTask(@NotNull HgExecutable transport, @NotNull TimeSource timeSource, @NotNull SettingsProvider logSettings) {
    // The three values are stored as given. Nothing here checks them for null.
    this.transport = transport;
    this.timeSource = timeSource;
    this.logSettings = logSettings;
  }
}
