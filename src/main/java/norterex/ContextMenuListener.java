package norterex;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

/**
 * Clears menu items after the menu closes, so item actions still run on the current items.
 */
class ContextMenuListener extends MenuAdapter implements Runnable {
    final ContextMenu owner;

    ContextMenuListener(ContextMenu contextMenu) {
        owner = contextMenu;
    }

    public void menuShown(MenuEvent menuEvent) {
        owner.clearItems();
        owner.provider.populateMenu(owner.menu);
    }

    public void menuHidden(MenuEvent menuEvent) {
        // Clear the items later, once the menu has finished hiding
        Fonts.invokeLater(this, false);
    }

    /**
     * Menus reopened before this runs keep their items.
     */
    public void run() {
        if (!owner.menu.isDisposed())
        if (!owner.menu.isVisible()) {
            owner.clearItems();
            return;
        }
    }
}
