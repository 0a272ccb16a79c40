package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Forwards every mouse-down to the popup, whatever the button.
 */
class PopupMouseListener extends MouseAdapter {
    /**
     * Reference to outer block instance member
     */
    final ResizablePopup tabFolder;

    /**
     * Constructor
     */
    PopupMouseListener(ResizablePopup tabFolder) {
        this.tabFolder = tabFolder;
    }

    /**
     * Handle mouse down event
     *
     * @param e mouse event
     */
    public void mouseDown(MouseEvent e) {
        // Called for any mouse button.
        tabFolder.handleMouseDown();
    }
}
