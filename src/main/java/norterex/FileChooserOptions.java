package norterex;

/**
 * Options of a save dialog: whether the file name must get the filter's extension.
 */
public final class FileChooserOptions {
  /**
   * Fixed at construction.
   */
  private final boolean appendExtension;

  public FileChooserOptions(boolean appendExtension) {
    this.appendExtension = appendExtension;
  }

  public boolean isAppendExtension() {
    return appendExtension;
  }
}
