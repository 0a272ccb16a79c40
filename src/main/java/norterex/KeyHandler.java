package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class KeyHandler implements Listener {
    final TreeSection section;

    KeyHandler(TreeSection treeSection) {
        section = treeSection;
    }

    public void handleEvent(Event event) {
        // Space toggles, Left collapses and Right expands; doit is cleared for every key so the
        // tree's own key handling never runs.
        if (event.keyCode == ' ') {
            section.rootItem.setExpanded(!section.isExpanded());
            section.refreshExpansion();
        } else if (event.keyCode == SWT.ARROW_LEFT &&
                section.isExpanded()) {
            section.rootItem.setExpanded(false);
            section.refreshExpansion();
        } else if (event.keyCode == SWT.ARROW_RIGHT &&
                !section.isExpanded()) {
            section.rootItem.setExpanded(true);
            section.refreshExpansion();
        }

        event.doit = false;
    }
}
