package norterex;

/**
 * Texts of the menu items that manage the remotes of a repository.
 */
public final class RemoteStrings {

  /**
   * Holds only static texts and is never instantiated.
   */
  private RemoteStrings() {
  }

  public static String getPropertiesLabel() {
    return "Properties...";
  }

  public static String getPropertiesDescription() {
    return "Edit the URL of the selected remote.";
  }

  public static String getFetchLabel() {
    return "Fetch";
  }

  public static String getFetchDescription() {
    return "Fetch the branches of the selected remote.";
  }

  public static String getAddLabel() {
    // Labels end in "..." for items that open a dialog first; Fetch and Prune act at once.
    return "Add Remote...";
  }

  public static String getAddDescription() {
    return "Add a link to a remote repository.";
  }

  public static String getPruneLabel() {
    return "Prune";
  }

  public static String getPruneDescription() {
    return "Delete the remote-tracking branches whose branches no longer exist on the remote.";
  }

  public static String getRemoveLabel() {
    return "Delete Remote...";
  }

  public static String getRemoveDescription() {
    return "Delete the link to the selected remote repository.";
  }
}
