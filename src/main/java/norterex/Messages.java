package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * User-visible texts: labels of actions as they appear in the menus, and the fixed texts of the
 * reverse-merge panel, whose commit option also commits the result and whose tree option only
 * changes the Working Tree.
 */
public interface Messages {

  /**
   * The label of the action as the user finds it in the menu bar.
   */
  @NotNull
  String getLabel(@NotNull ActionId actionId);

  @NotNull
  static String reverseMerge() {
    // The action label, the window title and the tree option label share the text "Reverse-Merge".
    return "Reverse-Merge";
  }

  @NotNull
  static String windowTitle() {
    return "Reverse-Merge";
  }

  @NotNull
  static String panelTitle() {
    return "Select the commit whose changes should be undone";
  }

  @NotNull
  static String panelHelp() {
    return "The changes introduced with the selected commit are reverted in the Working Tree, and committed if you choose so.";
  }

  @NotNull
  static String commitOptionLabel() {
    return "Reverse-Merge & Commit";
  }

  @NotNull
  static String treeOptionLabel() {
    // Only the tree option leaves the result uncommitted; the commit option also commits it.
    return "Reverse-Merge";
  }
}
