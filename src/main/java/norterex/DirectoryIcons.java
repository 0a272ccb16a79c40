package norterex;

import org.eclipse.swt.graphics.Image;

public final class DirectoryIcons extends IconRegistry {

  /**
   * Stays null until loadIcon runs; getIcon returns whatever was last loaded.
   */
  private static Image icon;

  public static void loadIcon() {
    icon = loadImage("directories.png");
  }

  public static Image getIcon() {
    return icon;
  }

  /**
   * The banner images of the Git dialogs, each loaded on first use.
   */
  private static Image branchIcon;
  private static Image commitIcon;
  private static Image defaultIcon;
  private static Image pullIcon;
  private static Image pushIcon;
  private static Image stageIcon;
  private static Image unstageIcon;
  private static Image discardIcon;

  public static Image getBranchIcon() {
    if (branchIcon == null) {
      branchIcon = loadImage("wizard-branch.png");
    }
    return branchIcon;
  }

  public static Image getCommitIcon() {
    if (commitIcon == null) {
      commitIcon = loadImage("wizard-commit.png");
    }
    return commitIcon;
  }

  /**
   * The banner of dialogs without their own.
   */
  public static Image getDefaultIcon() {
    if (defaultIcon == null) {
      defaultIcon = loadImage("wizard-default.png");
    }
    return defaultIcon;
  }

  public static Image getPullIcon() {
    if (pullIcon == null) {
      pullIcon = loadImage("wizard-pull.png");
    }
    return pullIcon;
  }

  public static Image pushIcon() {
    if (pushIcon == null) {
      pushIcon = loadImage("wizard-push.png");
    }
    return pushIcon;
  }

  public static Image stageIcon() {
    if (stageIcon == null) {
      stageIcon = loadImage("wizard-stage.png");
    }
    return stageIcon;
  }

  public static Image unstageIcon() {
    if (unstageIcon == null) {
      unstageIcon = loadImage("wizard-unstage.png");
    }
    return unstageIcon;
  }

  public static Image getDiscardImage() {
    if (discardIcon == null) {
      discardIcon = loadImage("wizard-discard.png");
    }
    return discardIcon;
  }

  private static Image loadImage(String imageName) {
    return Fonts.getImages().loadImage("/images/gitapp/" + imageName);
  }
}
