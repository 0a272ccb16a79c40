package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * Status of a file in a change list; each status has a StatusIcon of the same name.
 */
public enum FileStatus {
  UNCHANGED,
  MODIFIED,
  ADDED,
  REMOVED,
  RENAMED,
  COPIED,
  MISSING,
  UNVERSIONED,
  IGNORED,
  CONFLICTING;

  public static boolean isUnchanged(FileStatus status) {
    return status == UNCHANGED;
  }

  /**
   * The file status that shows the given node state.
   */
  public static FileStatus forState(LocalChangeKind kind) {
    // A null kind shows as unchanged.
    if (kind == null) {
      return UNCHANGED;
    }
    switch (kind) {
      case MODIFIED:
      case MODIFIED_STAGED:
      case REMOVED_MODIFIED:
      case modified:
        return MODIFIED;
      case ADDED:
        return ADDED;
      case REMOVED:
      case deleted:
        return REMOVED;
      case MISSING:
        return MISSING;
      case CONFLICTED:
        return CONFLICTING;
      case UNVERSIONED:
      case UNREGISTERED:
        return UNVERSIONED;
      case IGNORED:
      case ignored:
        return IGNORED;
      // Any kind not listed above, including kinds added later, shows as UNCHANGED.
      default:
        return UNCHANGED;
    }
  }

  /**
   * What the working tree holds compared with the index for a file of this status; changes that
   * are in the index only leave the working tree unchanged.
   */
  public ChangeStatus getWorktree() {
    switch (this) {
      case MODIFIED:
      case CONFLICTING:
        return ChangeStatus.MODIFIED;
      case MISSING:
        return ChangeStatus.MISSING;
      case UNVERSIONED:
        return ChangeStatus.UNTRACKED;
      case IGNORED:
        return ChangeStatus.ignored;
      // ADDED, REMOVED, RENAMED, COPIED and UNCHANGED all report an unchanged working tree.
      default:
        return ChangeStatus.UNCHANGED;
    }
  }

  /**
   * The image of this status; kinds are the states shown together, disabled greys nothing out here
   * as the icons carry no disabled variant.
   */
  public Image getImageVariant(boolean disabled, Set kinds) {
    // The result depends on this status only; disabled and kinds make no difference.
    return StatusImageProvider.statusIcon(this).getImage();
  }
}
