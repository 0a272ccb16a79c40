package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the name of the selected ref's reference, not a converted path.
 */
final class CopyShaAction extends CopyAction2 {

  CopyShaAction(RevisionListModel model, Display display) {
    super(model, display);
  }

  /**
   * getText relies on this check; disabling with no selected ref keeps its non-null check from
   * failing.
   */
  protected boolean hasCommit(@NotNull RevisionListModel model) {
    CommitData commitData = model.getSelectedRef();
    return commitData != null;
  }

  @Override
  protected String getText(@NotNull RevisionListModel model) {
    CommitData commitData = model.getSelectedRef();
    VfsPath ref = Guard.requireNonNull(commitData).getPath();
    return ref.getName();
  }

  @Override
  protected boolean isEnabled(EnabledToggleSetting model) {
    return hasCommit((RevisionListModel) model);
  }
}
