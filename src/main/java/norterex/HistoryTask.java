package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a history task of a window runs with: the repository transport, the clock that times its
 * work, the configuration watcher, the Git options and the Subversion credentials.
 */
public final class HistoryTask {
  @NotNull
  private final RepositorySettings transport;
  @NotNull
  private final TimeSource timeSource;
  @NotNull
  private final ConfigWatcher configWatcher;
  @NotNull
  private final Options options;
  @NotNull
  private final AppSvnCredentials credentials;

  /**
   * Holds, as given, the five services that a task runs with; by contract, none of them is null.
   */
  public HistoryTask(@NotNull RepositorySettings transport, @NotNull TimeSource timeSource, @NotNull ConfigWatcher configWatcher,
                     @NotNull Options options, @NotNull AppSvnCredentials credentials) {
    this.transport = transport;
    this.timeSource = timeSource;
    this.configWatcher = configWatcher;
    this.options = options;
    this.credentials = credentials;
  }
}
