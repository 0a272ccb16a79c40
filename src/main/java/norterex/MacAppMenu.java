package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MacAppMenu {

    /**
     * Hooks the actions to the items already in the macOS application menu and renames About and
     * Quit after the app.
     */
    public static void installAppMenu(String appName, AppWindow window, Display display, Runnable aboutAction, Runnable preferencesAction) {
        if (appName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (window == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (display == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (aboutAction == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (preferencesAction == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            Menu osxSystemMenu = display.getSystemMenu();
            if (osxSystemMenu == null) {
                // Fails fast when the display has no system menu.
                throw new CheckFailedException("no system menu supported");
            } else {
                // -1, -2 and -6 are the SWT IDs for the About, Preferences and Quit items of the
                // system menu.
                MenuItem aboutItem = findMenuItemById(osxSystemMenu, -1);
                aboutItem.addSelectionListener(new AboutSelectionListener(aboutAction));
                aboutItem.setText("About " + appName);
                MenuItem preferencesItem = findMenuItemById(osxSystemMenu, -2);
                preferencesItem.addSelectionListener(new PreferencesSelectionListener(preferencesAction));
                MenuItem quitItem = findMenuItemById(osxSystemMenu, -6);
                quitItem.addSelectionListener(new QuitSelectionListener(window));
                quitItem.setText("Quit " + appName);
            }
        }
    }

    /**
     * Throws rather than returning null, so callers may use the result directly.
     */
    private static MenuItem findMenuItemById(Menu menu, int id) {
        MenuItem[] items = menu.getItems();
        MenuItem[] menuItemArray = items;
        int menuItemIndex = items.length;

        for (int i = 0; i < menuItemIndex; ++i) {
            MenuItem item = menuItemArray[i];
            if (item.getID() == id) {
                return item;
            }
        }

        throw new CheckFailedException("No menu item with ID " + id + " found.");
    }
}
