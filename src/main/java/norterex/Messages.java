package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * User-visible texts: labels of actions as they appear in the menus, and the fixed texts of the
 * reverse merge.
 */
public interface Messages {

  /**
   * The label of the action as the user finds it in the menu bar.
   */
  @NotNull
  String getLabel(@NotNull ActionId actionId);

  @NotNull
  static String reverseMerge() {
    return "Reverse Merge";
  }

  @NotNull
  static String windowTitle() {
    return "Reverse Merge";
  }

  @NotNull
  static String panelTitle() {
    return "Select the commit to reverse-merge";
  }

  @NotNull
  static String panelHelp() {
    return "The changes of the selected commit are reverted in the working tree.";
  }

  @NotNull
  static String commitOptionLabel() {
    return "Reverse-merge the commit's changes";
  }

  @NotNull
  static String treeOptionLabel() {
    return "Restore the commit's parent";
  }
}
