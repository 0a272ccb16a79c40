package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class MouseHandler implements Listener {
    final TreeSection section;

    MouseHandler(TreeSection treeSection) {
        section = treeSection;
    }

    public void handleEvent(Event event) {
        // A click on any item, header or dummy child, toggles expansion.
        TreeItem item = (section.tree).getItem(new Point(event.x, event.y));
        if (item == null)
            return;

        section.rootItem.setExpanded(!section.isExpanded());
        section.refreshExpansion();
    }
}
