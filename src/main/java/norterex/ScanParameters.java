package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a VCS model hands to its scanner: the model, and through it the files of the paths scanned.
 */
interface ScanParameters {
  @NotNull
  VcsModel getModel();

  /**
   * Never null by contract, so callers do not check the result.
   */
  @NotNull
  File getFileFor(@NotNull VfsPath path);
}
