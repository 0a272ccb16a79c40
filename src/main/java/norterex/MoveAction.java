package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;

class MoveAction extends Action {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup host;

    /**
     * Constructor
     */
    MoveAction(ResizablePopup host) {
        // The label comes from the JFace resource bundle.
        super(JFaceResources.getString("PopupDialog.move"), IAction.AS_PUSH_BUTTON);
        this.host = host;
    }

    /**
     * Perform runnable
     */
    public void run() {
        // SWT.NONE tracks a move; ResizeAction passes SWT.RESIZE instead.
        host.track(SWT.NONE);
    }
}
