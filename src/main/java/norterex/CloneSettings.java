package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings a project's clones run with: the executor that runs them in the background.
 */
public final class CloneSettings {
  /**
   * Set once at construction; getExecutor always returns this same executor.
   */
  private final TaskExecutor executor;

  public CloneSettings(@NotNull TaskExecutor executor) {
    this.executor = executor;
  }

  @NotNull
  public TaskExecutor getExecutor() {
    return executor;
  }
}
