package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the fields that choose a folder: a path is typed into the field, its button opens the
 * directory chooser, and folders can be dropped on it.
 */
public final class FolderChooserFactory {
  /**
   * Not instantiable; only the static factory is used.
   */
  private FolderChooserFactory() {
  }

  @NotNull
  public static FileChooserField createFolderChooser(@NotNull String label, @NotNull String dialogTitle,
                                                     @NotNull Context context, @NotNull Composite parent) {
    // Every folder chooser made here passes false for the flag; label, title, context and parent
    // go through unchanged.
    return FileChooserField.create(label, false, dialogTitle, context, parent);
  }
}
