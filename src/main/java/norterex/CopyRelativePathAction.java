package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the path of the selected commit entry.
 */
final class CopyRelativePathAction extends RevisionListCopyAction {

  CopyRelativePathAction(RevisionListModel model, Display display) {
    super(model, display);
  }

  /**
   * Enabled exactly when a commit is selected, which is also what getText needs to avoid a failed
   * non-null check.
   */
  protected boolean hasPath(@NotNull RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return commitData != null;
  }

  @Override
  protected String getText(@NotNull RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return Guard.requireNonNull(commitData).getPath().getRelativePath();
  }

  @Override
  protected boolean isEnabled(EnabledToggleSetting model) {
    // The cast assumes the setting passed in is a RevisionListModel.
    return hasPath((RevisionListModel) model);
  }
}
