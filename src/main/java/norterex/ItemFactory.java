package norterex;

/**
 * Both overloads wrap FileChooserDialog: the three-argument form builds an open dialog and the
 * four-argument form a save dialog. The options argument is not used.
 */
public final class ItemFactory {
  public static FileResolver createItem(FileFilter filter, FileValidator validator, String dialogTitle) {
    FileResolver dialog = FileChooserDialog.createOpen(dialogTitle, filter, validator);
    if (dialog == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return dialog;
    }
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
