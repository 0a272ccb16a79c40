package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the selected ref's path converted to the platform path form.
 */
final class CopyTagAction extends RevisionListCopyAction {

  CopyTagAction(RevisionListModel model, Display display) {
    super(model, display);
  }

  /**
   * Enabled only with a selected ref, so getText's non-null check holds when run through the
   * action.
   */
  protected boolean hasCommit(@NotNull RevisionListModel model) {
    CommitData ref = model.getSelectedRef();
    return ref != null;
  }

  @Override
  protected String getText(@NotNull RevisionListModel model) {
    CommitData ref = model.getSelectedRef();
    VfsPath reference = Guard.requireNonNull(ref).getPath();
    return PathUtils.toPlatformPath(reference);
  }

  @Override
  protected boolean isEnabled(EnabledToggleSetting model) {
    return hasCommit((RevisionListModel) model);
  }
}
