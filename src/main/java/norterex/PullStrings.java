package norterex;

/**
 * Texts of the Pull menu item and toolbar button.
 */
public final class PullStrings {

  private PullStrings() {
  }

  public static String getLabel() {
    return "Pull";
  }

  public static String getDescription() {
    return "Pull (fetch and merge or rebase) changes from the remote repository.";
  }

  /**
   * Same text as getLabel, but kept separate so the toolbar text can differ.
   */
  public static String getToolbarLabel() {
    return "Pull";
  }
}
