package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;

class PersistSizeAction extends Action {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup host;

    /**
     * Constructor
     */
    PersistSizeAction(ResizablePopup host) {
        super(JFaceResources.getString("PopupDialog.persistSize"), IAction.AS_CHECK_BOX);
        this.host = host;
        // The checkbox mirrors the popup's current flag when the action is created.
        setChecked(host.persistSize);
    }

    /**
     * Perform runnable
     */
    public void run() {
        // Changes only size; location persistence is left as it was.
        host.persistSize = isChecked();
    }
}
