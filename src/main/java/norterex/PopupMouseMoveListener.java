package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Updates the resize cursor on mouse moves, or resizes the popup while dragging.
 */
class PopupMouseMoveListener implements MouseMoveListener {
  final PopupResizeFrame popup;

  PopupMouseMoveListener(PopupResizeFrame popup) {
    this.popup = popup;
  }

  /**
   * Without a drag, only the cursor follows the edge under the mouse.
   */
  public void mouseMove(MouseEvent event) {
    if (popup.dragEdge == null) {
      // okay, it's just a mouse move
      ResizeEdge edge = popup.edgeAt(event.x, event.y);
      edge.apply(popup.shell);
    } else {
      // drag!
      popup.resize(event);
    }
  }
}
