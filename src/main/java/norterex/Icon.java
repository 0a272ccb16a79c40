package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the change kinds in the file lists, loaded on first use from the /images/hgapp/
 * resource folder; the image registry owns and disposes them.
 */
enum Icon {
  CHANGE_CONFLICTED("change-conflicted.png"),
  CHANGE_RENAMED("change-renamed.png"),
  CHANGE_ADDED("change-added.png"),
  CHANGE_DELETED("change-deleted.png"),
  CHANGE_TYPE_CHANGED("change-type-changed.png"),
  CHANGE_MODIFIED("change-modified.png"),
  CHANGE_COPIED("change-copied.png");

  private final String fileName;
  /**
   * Null until the first getImage call.
   */
  private Image image;

  Icon(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Synchronized so that concurrent first calls load the image once and all get the same Image.
   */
  public synchronized Image getImage() {
    if (image == null) {
      image = Fonts.getInstance().getImage("/images/hgapp/" + fileName);
    }
    return image;
  }
}
