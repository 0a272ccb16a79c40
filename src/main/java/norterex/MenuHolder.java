package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies an existing menu so the structure is appended to it.
 */
class MenuHolder implements MenuProvider {
    final MenuStructure owner;
    final Menu menu;

    MenuHolder(MenuStructure owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @NotNull
    public Menu getMenu() {
        return menu;
    }
}
