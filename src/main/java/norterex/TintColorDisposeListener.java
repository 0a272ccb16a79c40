package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Frees both tint colors of the bar; neither color may be used after this runs.
 */
class TintColorDisposeListener implements Listener {
   final HiddenFilesBar owner;

   TintColorDisposeListener(HiddenFilesBar owner) {
      super();
      this.owner = owner;
   }

   /**
    * The colors are read through owner when the event fires, so the ones the bar holds then are
    * freed.
    */
   public void handleEvent(Event event) {
      this.owner.highlight.dispose();
      this.owner.shadow.dispose();
   }
}
