package norterex;

import org.eclipse.swt.graphics.Image;

public final class StatusImageProvider extends LabelImageProvider {
  /**
   * Each FileStatus maps to the StatusIcon of the same name. Any other value, including null,
   * falls through to CheckFailedException, so a new status needs its own branch here.
   */
  public static StatusIcon statusIcon(FileStatus status) {
    if (status == FileStatus.UNCHANGED) {
      return StatusIcon.UNCHANGED;
    } else if (status == FileStatus.ADDED) {
      return StatusIcon.ADDED;
    } else if (status == FileStatus.REMOVED) {
      return StatusIcon.REMOVED;
    } else if (status == FileStatus.IGNORED) {
      return StatusIcon.IGNORED;
    } else if (status == FileStatus.MISSING) {
      return StatusIcon.MISSING;
    } else if (status == FileStatus.UNVERSIONED) {
      return StatusIcon.UNVERSIONED;
    } else if (status == FileStatus.CONFLICTING) {
      return StatusIcon.CONFLICTING;
    } else if (status == FileStatus.RENAMED) {
      return StatusIcon.RENAMED;
    } else if (status == FileStatus.COPIED) {
      return StatusIcon.COPIED;
    } else if (status == FileStatus.MODIFIED) {
      return StatusIcon.MODIFIED;
    } else {
      throw new CheckFailedException();
    }
  }

  public StatusImageProvider() {
    super(new ChangeLabelProvider());
  }

  protected Image imageFor(FileChange element) {
    return statusIcon(element.getStatus()).getImage();
  }

  @Override
  protected Image getImage(Object element) {
    // The cast means any element that is not a FileChange throws ClassCastException.
    return imageFor((FileChange) element);
  }
}
