package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the file-entry name of the selected commit entry.
 */
final class CopyNameAction extends RevisionListCopyAction {

  CopyNameAction(RevisionListModel model, Display display) {
    super(model, display);
  }

  /**
   * Must stay in step with getText: both depend on getSelectedCommit returning non-null.
   */
  protected boolean hasPath(@NotNull RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return commitData != null;
  }

  @Override
  protected String getText(RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return Guard.requireNonNull(commitData).getFileEntry().getName();
  }

  @Override
  protected boolean isEnabled(EnabledToggleSetting model) {
    return hasPath((RevisionListModel) model);
  }
}
