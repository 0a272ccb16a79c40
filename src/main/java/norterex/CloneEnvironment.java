package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a clone task reads from its surroundings when it runs: the process listener that runs its
 * commands, the context its dialogs open in and the Git settings.
 */
public interface CloneEnvironment {

  @NotNull
  ProcessListener getFileSystem();

  @NotNull
  Context getProperties();

  /**
   * These are the Git settings as they stand when the task runs.
   */
  @NotNull
  GitRepoSettings getState();
}
