package norterex;

import org.eclipse.jgit.util.FS;

/**
 * The Git state a clone is offered with: whether Git is enabled for cloning.
 */
public interface GitRepoSettings {
  EnabledToggleSetting getSettings();

  /**
   * The settings that remote git commands of the clone run with, with their transport (the
   * built-in SSH client, the password prompt); null where there are none.
   */
  default RepositorySettings getRepositorySettings() {
    return null;
  }

  /**
   * Git is offered when a git installation is found on the search path.
   */
  static GitRepoSettings forContext(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final EnabledToggleSetting git = new EnabledToggleSetting() {
    };
    // Enabled only when JGit detects a git installation prefix; this is checked anew on every
    // call.
    git.setEnabled(FS.DETECTED.gitPrefix() != null);
    // The lambda is getSettings, the one abstract method, and always returns the same toggle.
    return () -> git;
  }
}
