package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tells the listeners of the commit view when the selection of its text moves.
 */
class SelectionFocusListener extends SelectionAdapter {
   final CommitGraphView view;

   SelectionFocusListener(CommitGraphView view) {
      this.view = view;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      // No event details are passed on; listeners read the current selection from the view.
      this.view.notifyListeners();
   }
}
