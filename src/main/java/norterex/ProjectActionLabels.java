package norterex;

public final class ProjectActionLabels {

  public static String openOrManageProjectsLabel() {
    return "Open or Manage Projects";
  }

  public static String renameLabel() {
    return DialogStrings.appendEllipsis( "Rename" );
  }

  public static String createGroupLabel() {
    // The visible label adds an ellipsis, while createGroupName gives the bare text also used as
    // dialog title and default name.
    return DialogStrings.appendEllipsis( createGroupName() );
  }

  public static String createGroupName() {
    return "Create Group";
  }

}
