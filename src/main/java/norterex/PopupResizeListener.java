package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Starts and stops resizing the popup on mouse down and up.
 */
class PopupResizeListener extends MouseAdapter {
  final PopupResizeFrame popup;

  PopupResizeListener(PopupResizeFrame popup) {
    this.popup = popup;
  }

  public void mouseDown(MouseEvent event) {
    ResizeEdge edge = popup.edgeAt(event.x, event.y);
    // Clicks on the content do not start a resize.
    if (edge != ResizeEdge.CENTER) {
      // resize it
      popup.dragEdge = edge;
      popup.startBounds = popup.shell.getBounds();
    }
  }

  /**
   * Ends any drag; later moves only update the cursor.
   */
  public void mouseUp(MouseEvent event) {
    // stop resize operation
    popup.dragEdge = null;
    popup.startBounds = null;
  }
}
