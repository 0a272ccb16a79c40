package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

class ShowListSelectionListener extends SelectionAdapter {
    /**
     * Reference to outer block instance member
     */
    final CustomTabFolder owner;

    /**
     * Constructor
     */
    ShowListSelectionListener(CustomTabFolder owner) {
        this.owner = owner;
    }

    /**
     * Handle widget selection
     *
     * @param e selected widget event
     */
    public void widgetSelected(SelectionEvent e) {
        MenuItem item = (MenuItem) e.widget;
        // The menu item must carry its tab under this key, set when the list menu was built.
        QTabItem tab = (QTabItem) item.getData("QTabFolder_showList_Index");
        int index = owner.indexOf(tab);
        // The tab is looked up again, so its position at selection time is used.
        owner.select(index, true);
    }
}
