package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener extends SelectionAdapter {
    final DockControl dockControl;

    TabSelectionListener(DockControl control) {
        this.dockControl = control;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        if (event.item != dockControl.tabItem) {
            return;
        }
        // A double click on a tab toggles between maximized and normal.
        dockControl.manager.setMaximized(dockControl.manager.maximizedName != null ? null : dockControl.item.getName());
    }
}
