package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Sets the resize cursor when the mouse enters the popup and resets it on exit.
 */
class PopupMouseTrackListener extends MouseTrackAdapter {
  final PopupResizeFrame popup;

  PopupMouseTrackListener(PopupResizeFrame popup) {
    this.popup = popup;
  }

  public void mouseEnter(MouseEvent event) {
    ResizeEdge edge = popup.edgeAt(event.x, event.y);
    edge.apply(popup.shell);
  }

  /**
   * Resets to the default cursor.
   */
  public void mouseExit(MouseEvent event) {
    popup.shell.setCursor(null);
  }
}
