package norterex;

/**
 * Texts of the Synchronize menu item and toolbar button.
 */
public final class SynchronizeStrings {

  private SynchronizeStrings() {
  }

  public static String getLabel() {
    return "Synchronize";
  }

  public static String getDescription() {
    // Synchronize means a pull followed by a push of the current branch.
    return "Synchronize (pull and push) the current branch with its tracked remote branch.";
  }

  public static String getToolbarLabel() {
    // Short form of the label, used on the toolbar button.
    return "Sync";
  }
}
