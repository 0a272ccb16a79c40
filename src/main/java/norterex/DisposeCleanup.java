package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Frees the colors and the font that the commit graph view created once its table is gone.
 */
final class DisposeCleanup implements DisposeListener {
   final CommitGraphView view;

   DisposeCleanup(CommitGraphView view) {
      super();
      this.view = view;
   }

   public void widgetDisposed(DisposeEvent event) {
      // The view created these colors, so they are not freed along with the table.
      this.view.colorProvider.disposeColors();
      this.view.branchColors.disposeColors();
      this.view.lineColors.disposeColors();
      if (this.view.font != null) {
         this.view.font.dispose();
         // Cleared so a later dispose event does not dispose the font twice.
         this.view.font = null;
      }
   }
}
