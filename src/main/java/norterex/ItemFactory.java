package norterex;

import java.io.File;

/**
 * Both overloads wrap FileChooserDialog: the three-argument form builds an open dialog and the
 * four-argument form a save dialog. The options argument is not used.
 */
public final class ItemFactory {
  private final FileResolver resolver;

  private ItemFactory(FileResolver resolver) {
    this.resolver = resolver;
  }

  /**
   * A save dialog like the four-argument createItem; the options argument is not used either.
   */
  public static ItemFactory createSaveItem(FileTypeFilter filter, FileValidator validator, FileTypeFilter options, String dialogTitle) {
    return new ItemFactory(FileChooserDialog.createSave(dialogTitle, filter, validator));
  }

  /**
   * Shows the dialog, starting at file; returns the chosen file, or null when it is cancelled.
   */
  public File pick(File file, Context context) {
    return resolver.resolve(file, context);
  }

  public static FileResolver createItem(FileFilter filter, FileValidator validator, String dialogTitle) {
    FileResolver dialog = FileChooserDialog.createOpen(dialogTitle, filter, validator);
    if (dialog == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return dialog;
    }
  }

  /**
   * An open dialog filtered by a named pattern list; null shows all files.
   */
  public static FileResolver createItem(PathList filter, FileValidator validator, String dialogTitle) {
    return createItem(filter != null ? FileFilter.of(filter) : null, validator, dialogTitle);
  }

  public static FileResolver createItem(FileFilter filter, FileValidator validator, FileChooserOptions options, String dialogTitle) {
    FileResolver dialog = FileChooserDialog.createSave(dialogTitle, filter, validator);
    if (dialog == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return dialog;
    }
  }
}
