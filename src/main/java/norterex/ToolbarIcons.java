package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Images of the main window's toolbar buttons, which the menu bar also shows beside its items.
 * Each image is loaded on first use and kept.
 */
public final class ToolbarIcons {
  /**
   * Guarded by synchronizing on the map itself, because icons are requested from more than one
   * thread.
   */
  private static final Map<String, Image> images = new HashMap<String, Image>();

  private ToolbarIcons() {
  }

  /**
   * Each getter names one file; a new icon needs a matching PNG in the toolbar image folder.
   */
  public static Image getAddBranchIcon() {
    return getImage("add-branch");
  }

  public static Image getAddTagIcon() {
    return getImage("add-tag");
  }

  public static Image getApplyStashIcon() {
    return getImage("apply-stash");
  }

  public static Image getBlameIcon() {
    return getImage("blame");
  }

  public static Image getCheckoutIcon() {
    return getImage("checkout");
  }

  public static Image getCherryPickIcon() {
    return getImage("cherry-pick");
  }

  public static Image getCommitIcon() {
    return getImage("commit");
  }

  public static Image getCompareIcon() {
    return getImage("compare");
  }

  public static Image getDeleteIcon() {
    return getImage("delete");
  }

  public static Image getDiscardIcon() {
    return getImage("discard");
  }

  public static Image getDropStashIcon() {
    return getImage("drop-stash");
  }

  public static Image getIgnoreIcon() {
    return getImage("ignore");
  }

  public static Image getIgnoredFilesIcon() {
    return getImage("ignored-files");
  }

  public static Image getIndexEditorIcon() {
    return getImage("index-editor");
  }

  public static Image getLogIcon() {
    return getImage("log");
  }

  public static Image getMainPerspectiveIcon() {
    return getImage("main-perspective");
  }

  public static Image getMergeIcon() {
    return getImage("merge");
  }

  public static Image getPullIcon() {
    return getImage("pull");
  }

  public static Image getPushIcon() {
    return getImage("push");
  }

  public static Image getRebaseIcon() {
    return getImage("rebase");
  }

  public static Image getRefreshIcon() {
    return getImage("refresh");
  }

  public static Image getRemoveIcon() {
    return getImage("remove");
  }

  public static Image getResetIcon() {
    return getImage("reset");
  }

  public static Image getResolveIcon() {
    return getImage("resolve");
  }

  public static Image getRevertIcon() {
    return getImage("revert");
  }

  public static Image getReviewPerspectiveIcon() {
    return getImage("review-perspective");
  }

  public static Image getSaveStashIcon() {
    return getImage("save-stash");
  }

  public static Image getStageIcon() {
    return getImage("stage");
  }

  public static Image getStagedFilesIcon() {
    return getImage("staged-files");
  }

  public static Image getSubdirectoriesIcon() {
    return getImage("subdirectories");
  }

  public static Image getSynchronizeIcon() {
    return getImage("synchronize");
  }

  public static Image getUnchangedFilesIcon() {
    return getImage("unchanged-files");
  }

  public static Image getUnstageIcon() {
    return getImage("unstage");
  }

  public static Image getUnversionedFilesIcon() {
    return getImage("unversioned-files");
  }

  /**
   * The name picks a resource, e.g. "add-branch" loads /images/hgapp/toolbar/add-branch.png; each
   * image is loaded once and then reused.
   */
  private static Image getImage(String name) {
    Image image;
    synchronized (images) {
      image = images.get(name);
    }
    // The lock is released before the SWT call; holding it there could deadlock if the SWT thread
    // asked for an icon while another thread waited on it.
    if (image == null) {
      // The menus that show these images are built on the startup thread; images are made on the SWT thread.
      final String path = "/images/hgapp/toolbar/" + name + ".png";
      image = (Image) Fonts.callInSwtThreadNonNull(() -> Fonts.getInstance().getImage(path));
      synchronized (images) {
        // Cached images are kept for the program's life; nothing in this class disposes them.
        images.put(name, image);
      }
    }
    return image;
  }
}
