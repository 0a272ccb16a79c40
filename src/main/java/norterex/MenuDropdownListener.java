package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Each selection builds a new menu from the provider for the tool bar's shell and opens it below
 * the item.
 */
class MenuDropdownListener extends SelectionAdapter {
    final DropdownMenuCreator menuProvider;

    final ToolItem item;
    final StretchToolBar bar;

    MenuDropdownListener(StretchToolBar bar, DropdownMenuCreator menuProvider, ToolItem item) {
        this.bar = bar;
        this.menuProvider = menuProvider;
        this.item = item;
    }

    public void widgetSelected(SelectionEvent e) {
        Menu menu = menuProvider.createMenu(bar.toolBar.getShell());
        MenuPlacement.showMenuBelowItem(item, menu, true);
    }
}
