package norterex;

import org.eclipse.jgit.util.FS;

/**
 * The Git state a clone is offered with: whether Git is enabled for cloning.
 */
public interface GitRepoSettings {
  EnabledToggleSetting getSettings();

  /**
   * Git is offered when a git installation is found on the search path.
   */
  static GitRepoSettings forContext(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final EnabledToggleSetting git = new EnabledToggleSetting() {
    };
    git.setEnabled(FS.DETECTED.gitPrefix() != null);
    return () -> git;
  }
}
