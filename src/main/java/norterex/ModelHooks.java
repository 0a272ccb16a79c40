package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The scan parameters a VCS model hands to its scanner: the model itself, through which the scanner
 * finds the nodes and files of the paths it scans.
 */
final class ModelHooks implements ScanParameters {
  @NotNull
  private final VcsModel model;

  ModelHooks(@NotNull VcsModel model) {
    // A null model is rejected, so getModel and getFileFor never see null.
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.model = model;
  }

  @NotNull
  public VcsModel getModel() {
    return model;
  }

  @NotNull
  public File getFileFor(@NotNull VfsPath path) {
    // Each path is resolved to a file by the model itself.
    return model.getFileFor(path);
  }

  @Override
  public String toString() {
    return "ModelHooks[" + model + "]";
  }
}
