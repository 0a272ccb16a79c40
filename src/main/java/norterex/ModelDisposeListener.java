package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Resets the color scheme that create() obtained for this view once the control is gone.
 */
final class ModelDisposeListener implements DisposeListener {
   final ColorScheme model;

   ModelDisposeListener(ColorScheme colorScheme) {
      super();
      this.model = colorScheme;
   }

   public void widgetDisposed(DisposeEvent event) {
      this.model.reset();
   }
}
