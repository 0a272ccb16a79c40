package norterex;

import java.io.File;

/**
 * The Mercurial state a clone is offered with: whether Mercurial is enabled for cloning.
 */
public interface HgRepoSettings {
  EnabledToggleSetting getSettings();

  /**
   * Mercurial is offered when an hg executable is found on the search path.
   */
  static HgRepoSettings forContext(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final EnabledToggleSetting hg = new EnabledToggleSetting() {
    };
    boolean found = false;
    final String path = System.getenv("PATH");
    if (path != null) {
      for (String dir : path.split(File.pathSeparator)) {
        // Empty PATH entries are skipped. Only whether a file named hg or hg.exe exists is
        // checked, not whether it can run. The result is fixed when this method is called.
        if (dir.length() > 0 && (new File(dir, "hg").isFile() || new File(dir, "hg.exe").isFile())) {
          found = true;
          break;
        }
      }
    }
    hg.setEnabled(found);
    return () -> hg;
  }
}
