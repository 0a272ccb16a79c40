package norterex;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Repaints the colors of the commit view when its table gains or loses the focus, since the
 * selection is drawn differently in a focused table.
 */
class FocusRefresher implements FocusListener {
   final CommitGraphView view;

   FocusRefresher(CommitGraphView view) {
      this.view = view;
   }

   /**
    * Both directions refresh, so leaving the table also redraws the selection in its unfocused
    * colors.
    */
   public void focusGained(FocusEvent e) {
      this.view.refresh();
   }

   public void focusLost(FocusEvent e) {
      this.view.refresh();
   }
}
