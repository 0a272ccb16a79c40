package norterex;

/**
 * Texts of the Push menu items, the toolbar buttons and the push confirmation.
 */
public final class PushStrings {

  /**
   * Holds only static texts and is never instantiated.
   */
  private PushStrings() {
  }

  public static String getPushLabel() {
    return "Push";
  }

  public static String getPushDescription() {
    return "Push the selected branches to their tracked remote branches.";
  }

  /**
   * Toolbar labels leave out the trailing dots of the menu labels.
   */
  public static String getPushToolbarLabel() {
    return "Push";
  }

  /**
   * The trailing dots mark that a dialog opens to choose the remote.
   */
  public static String getPushToLabel() {
    return "Push To...";
  }

  public static String getPushToDescription() {
    return "Push the selected branches to a remote repository of your choice.";
  }

  public static String getPushToToolbarLabel() {
    return "Push To";
  }

  public static String getPushAdvancedLabel() {
    return "Push (Advanced)...";
  }

  public static String getPushAdvancedDescription() {
    return "Push branches and tags with the options of your choice.";
  }

  /**
   * The name of the operation, as messages about a push that cannot run name it.
   */
  public static String operationName() {
    // Lower case, unlike title(), because it is set into running message text.
    return "push";
  }

  public static String title() {
    return "Push";
  }

  public static String confirmLabel() {
    return "Push";
  }
}
