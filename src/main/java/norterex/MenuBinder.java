package norterex;

import org.eclipse.swt.widgets.Menu;

/**
 * Binds exactly one menu, under the key "windows", as the tool window's window menu.
 */
class MenuBinder implements MenuRegistry {
    final ToolWindow toolWindow;

    MenuBinder(ToolWindow toolWindow) {
        this.toolWindow = toolWindow;
    }

    public void register(String key, MenuProvider provider) {
        Guard.require("windows".equals(key));
        // A second registration is rejected while the first menu's helper is still live.
        Guard.require(this.toolWindow.menuHelper == null);

        Menu menu = provider.getMenu();
        // Disposal of the menu clears the helper so that a later registration is accepted.
        menu.addDisposeListener(new WindowMenuDisposeListener(this));
        this.toolWindow.menuHelper = new WindowMenuBuilder(menu, this.toolWindow);
    }
}
