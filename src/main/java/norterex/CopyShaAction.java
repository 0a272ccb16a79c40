package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the full id of the selected commit.
 */
final class CopyShaAction extends RevisionListCopyAction {

  CopyShaAction(RevisionListModel model, Display display) {
    super(model, display);
  }

  /**
   * getText relies on this check; disabling with no selected ref keeps its non-null check from
   * failing.
   */
  protected boolean hasCommit(@NotNull RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return commitData != null;
  }

  @Override
  protected String getText(@NotNull RevisionListModel model) {
    LogEntry commitData = model.getSelectedCommit();
    return Guard.requireNonNull(commitData).getId().getName();
  }

  @Override
  protected boolean isEnabled(EnabledToggleSetting model) {
    return hasCommit((RevisionListModel) model);
  }
}
