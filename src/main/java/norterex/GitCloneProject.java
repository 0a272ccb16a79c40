package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git or SVN project that a clone node belongs to, as the Git counterpart of an HgProject: the
 * node that clones into it go to, the settings and progress handler they run with, and the
 * environment and Git settings of the window that shows it.
 */
public interface GitCloneProject {

  /**
   * The node that clones into this project go to.
   */
  @NotNull
  CloneNode getCloneNode();

  /**
   * The settings clones into this project run with.
   */
  @NotNull
  CloneSettings getCloneSettings();

  /**
   * Receives the progress of clones into this project; null for none.
   */
  @Nullable
  ProgressReporter getProgressHandler();

  /**
   * The environment of the window that shows the project: its process listener, dialog context
   * and Git settings.
   */
  @NotNull
  CloneEnvironment getProject();

  /**
   * The Git settings clones are offered with; refresh reads them again instead of using the
   * cached ones.
   */
  @Nullable
  GitRepoSettings getState(boolean refresh);
}
