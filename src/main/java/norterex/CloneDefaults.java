package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where the clone source page hands a Mercurial source: a remote path or a local directory.
 */
public interface CloneDefaults {

  /**
   * For wizards that clone Git and SVN sources only: a Mercurial source is not taken, which is
   * logged.
   */
  CloneDefaults DEFAULT = new CloneDefaults() {
    public void onRemotePath(RepoPath path) {
      // This only logs; the source is dropped and nothing is cloned.
      LogManager.getLogSink("norterex.clone").info("Mercurial source " + path + " is not cloned here");
    }

    public void openLocalDirectory(@NotNull File localRoot) {
      LogManager.getLogSink("norterex.clone").info("Mercurial directory " + localRoot + " is not cloned here");
    }
  };

  /**
   * Called for a Mercurial source that is not an existing local directory.
   */
  void onRemotePath(RepoPath path);

  /**
   * Called for an existing directory when Mercurial is chosen or the directory holds a .hg
   * directory.
   */
  void openLocalDirectory(@NotNull File localRoot);
}
