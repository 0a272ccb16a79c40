package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Repaints the commit view when its table is resized, since the graph and the columns are laid
 * out for the visible width.
 */
class ResizeRefresher extends ControlAdapter {
   final CommitGraphView view;

   ResizeRefresher(CommitGraphView view) {
      this.view = view;
   }

   @Override
   public void controlResized(ControlEvent e) {
      // Runs on every resize event, however small the change.
      this.view.refresh();
   }
}
