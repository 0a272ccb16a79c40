package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;

class ResizeAction extends Action {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup host;

    /**
     * Constructor
     */
    ResizeAction(ResizablePopup host) {
        // The label comes from the JFace resource bundle.
        super(JFaceResources.getString("PopupDialog.resize"), IAction.AS_PUSH_BUTTON);
        this.host = host;
    }

    /**
     * Perform runnable
     */
    public void run() {
        // SWT.RESIZE makes tracking resize instead of move.
        host.track(SWT.RESIZE);
    }
}
