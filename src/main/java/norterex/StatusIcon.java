package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the Mercurial file states, one for each FileStatus of the same name, loaded on first
 * use from the /images/hgapp/ resource folder; the image registry owns and disposes them.
 */
public enum StatusIcon {
  UNCHANGED("status-unchanged.png"),
  ADDED("status-added.png"),
  REMOVED("status-removed.png"),
  IGNORED("status-ignored.png"),
  MISSING("status-missing.png"),
  UNVERSIONED("status-unversioned.png"),
  CONFLICTING("status-conflicting.png"),
  RENAMED("status-renamed.png"),
  COPIED("status-copied.png"),
  MODIFIED("status-modified.png");

  private final String fileName;
  private Image image;

  StatusIcon(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Synchronized on the constant, so each icon loads at most once and different icons do not wait
   * on each other.
   */
  public synchronized Image getImage() {
    if (image == null) {
      image = Fonts.getInstance().getImage("/images/hgapp/" + fileName);
    }
    return image;
  }
}
