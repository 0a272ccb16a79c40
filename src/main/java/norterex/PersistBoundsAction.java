package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;

class PersistBoundsAction extends Action {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup host;

    /**
     * Constructor
     */
    PersistBoundsAction(ResizablePopup host) {
        super(JFaceResources.getString("PopupDialog.persistBounds"), IAction.AS_CHECK_BOX);
        this.host = host;
        // Checked only when both location and size are persisted.
        setChecked(host.persistLocation && host.persistSize);
    }

    /**
     * Perform runnable
     */
    public void run() {
        host.persistSize = isChecked();
        // Sets both flags to the same value, so a later state always matches the checkbox.
        host.persistLocation = host.persistSize;
    }
}
