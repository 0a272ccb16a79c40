package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TreeActivationListener implements Listener {
    final TreeSection section;

    TreeActivationListener(TreeSection treeSection) {
        section = treeSection;
    }

    /**
     * Deferred because the item's expanded state may not be updated until the tree finishes the
     * event.
     */
    public void handleEvent(Event event) {
        // Refresh later, once the tree has handled the event.
        Fonts.invokeLater(new TreeRefreshTask(this), false);
    }
}
