package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Describes where an action sits in the menu bar, such as "Repository > Push", with the menu
 * names and the action's name from the registry.
 */
final class MenuPaths {
  private static final String SEPARATOR = " > ";

  private MenuPaths() {
  }

  /**
   * The path of the first menu item of the action; an action in no menu gets only its name.
   */
  @NotNull
  public static String getMenuPath(@NotNull ActionId actionId, @NotNull MenuBarStructure menuBar, @NotNull ActionRegistry actions) {
    // Rejected here because the walk calls equals on the id.
    if (actionId == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    PathFinder finder = new PathFinder(actionId);
    menuBar.forEachItem(finder);
    StringBuilder path = new StringBuilder();
    // found stays null when the action sits in no menu, and then only the name is written.
    if (finder.found != null) {
      for (String name : finder.found) {
        path.append(name).append(SEPARATOR);
      }
    }
    // For example, Push in the Remote sub-menu of Repository gives "Repository > Remote > Push".
    path.append(actions.getName(actionId));
    return path.toString();
  }

  private static final class PathFinder extends MenuVisitor {
    private final ActionId target;
    private final List<String> menus = new ArrayList<String>();
    private List<String> found;

    PathFinder(ActionId target) {
      this.target = target;
    }

    @Override
    protected void visitGroup(MenuStructure menuStructure) {
      // Once found, the remaining groups are skipped, so the first item of the action wins.
      if (found != null) {
        return;
      }
      // The group's name is pushed for the walk into it and popped after, so menus holds the path
      // to the current group.
      menus.add(menuStructure.getName());
      menuStructure.visit(this);
      menus.remove(menus.size() - 1);
    }

    @Override
    protected void visitAction(ActionId action) {
      if (found == null && target.equals(action)) {
        // Copied, because menus keeps changing as the walk unwinds.
        found = new ArrayList<String>(menus);
      }
    }
  }
}
