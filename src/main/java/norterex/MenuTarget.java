package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies an existing menu of the window's menu bar, so a menu structure fills it in place.
 */
final class MenuTarget implements MenuProvider {
  final MenuStructureBuilder owner;
  private final Menu menu;

  /**
   * The menu is kept as given, so the structure fills the bar's own menu rather than a copy.
   */
  MenuTarget(MenuStructureBuilder owner, Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @NotNull
  public Menu getMenu() {
    // Always the instance passed in; a new menu is never made here.
    return menu;
  }
}
