package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards every event it is registered for to the window's handler.
 */
class WindowEventListener implements Listener {
  final MenuExtras window;
  
  WindowEventListener(MenuExtras window) {
    this.window = window;
  }


  
  public void handleEvent(Event event) {
    this.window.handleEvent(event);
  }
}
