package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards sash drags to the layout, which moves the controls and updates the ratio.
 */
class SashEventListener implements Listener {
  final SashLayout layout;
  final SashComposite sashComposite;

  SashEventListener(SashComposite sashComposite, SashLayout layout) {
    this.sashComposite= sashComposite;
    this.layout= layout;
  }

  //
  // Listener implementation
  //

  public void handleEvent(Event e) {
    layout.dragSash(e, sashComposite);
  }
}
