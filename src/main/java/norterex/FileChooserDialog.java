package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses a file to open or to save with the platform's file dialog. The chosen file is passed to
 * the validator, and the dialog shows again while the validator rejects it.
 */
public final class FileChooserDialog implements FileResolver {
  private final String title;
  private final FileFilter filter;
  private final FileValidator validator;
  private final boolean save;

  private FileChooserDialog(String title, FileFilter filter, FileValidator validator, boolean save) {
    this.title = title;
    this.filter = filter;
    this.validator = validator;
    this.save = save;
  }

  @NotNull
  public static FileChooserDialog createOpen(String title, FileFilter filter, FileValidator validator) {
    return new FileChooserDialog(title, filter, validator, false);
  }

  @NotNull
  public static FileChooserDialog createSave(String title, FileFilter filter, FileValidator validator) {
    return new FileChooserDialog(title, filter, validator, true);
  }

  @NotNull
  public static FileChooserDialog createSave(String title, FileTypeFilter filter, FileValidator validator) {
    // A null type filter gives a dialog without a filter.
    return createSave(title, filter != null ? FileFilter.of(filter) : null, validator);
  }

  /**
   * Shows the dialog starting at file; returns the chosen file, or null when it is cancelled.
   */
  @Nullable
  public File resolve(File file, @Nullable Context owner) {
    if (owner == null) {
      // An owner is required; null throws before any dialog is shown.
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    while (true) {
      // SHEET attaches the dialog to its parent where the platform supports it. PRIMARY_MODAL
      // blocks only the parent shell.
      FileDialog dialog = new FileDialog(owner.getParentShell(), (save ? SWT.SAVE : SWT.OPEN) | SWT.SHEET | SWT.PRIMARY_MODAL);
      if (title != null) {
        dialog.setText(title);
      }
      if (filter != null) {
        dialog.setFilterNames(new String[] { filter.getName() });
        dialog.setFilterExtensions(new String[] { filter.getPatterns() });
      }
      if (file != null) {
        // For a file, the dialog starts in the nearest directory above it. If none is found, the
        // platform's default directory is used.
        File directory = file.isDirectory() ? file : FileUtils.findNearestDirectory(file.getParentFile());
        if (directory != null) {
          dialog.setFilterPath(directory.getAbsolutePath());
        }
        // A file name is preset only when the start is not a directory.
        if (!file.isDirectory()) {
          dialog.setFileName(file.getName());
        }
      }
      String path = dialog.open();
      if (path == null) {
        // Cancelling returns without calling the validator.
        return null;
      }
      File chosen = new File(path);
      // The save dialog leaves confirming an existing file to the validator.
      if (validator == null || validator.validate(chosen, save, owner)) {
        return chosen;
      }
      // A rejected choice becomes the starting point of the next dialog, so the user sees it
      // again.
      file = chosen;
    }
  }
}
