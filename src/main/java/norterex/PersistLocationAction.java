package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;

class PersistLocationAction extends Action {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup host;

    /**
     * Constructor
     */
    PersistLocationAction(ResizablePopup host) {
        super(JFaceResources.getString("PopupDialog.persistLocation"), IAction.AS_CHECK_BOX);
        this.host = host;
        // The checkbox mirrors the popup's current flag when the action is created.
        setChecked(host.persistLocation);
    }

    /**
     * Perform runnable
     */
    public void run() {
        // Changes only location; size persistence is left as it was.
        host.persistLocation = isChecked();
    }
}
