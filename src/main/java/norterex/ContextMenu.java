package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Pop-up menu whose items are rebuilt by the provider each time it opens.
 */
public class ContextMenu {
    final MenuContributor provider;
    final Menu menu;

    public ContextMenu(Shell shell, MenuContributor provider) {
        this.provider = provider;
        menu = new Menu(shell, SWT.POP_UP);
        menu.addMenuListener(new ContextMenuListener(this));
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Safe to call after disposal: a disposed menu is skipped.
     */
    final void clearItems() {
        if (menu.isDisposed())
            return;

        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }
    }
}
