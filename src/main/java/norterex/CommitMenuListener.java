package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

/**
 * Fills the pane's context menu for the row under the cursor and clears the items again after the
 * menu closes.
 */
class CommitMenuListener implements MenuListener {
   final Menu menu;
   final CommitGraphView view;

   CommitMenuListener(CommitGraphView graphView, Menu menu) {
      this.view = graphView;
      this.menu = menu;
   }

   public void menuHidden(MenuEvent event) {
      Display display = this.view.pane.getDisplay();
      // Disposal is deferred so the items still exist when a chosen item's selection event arrives
      // after the menu hides.
      display.asyncExec(new DisposeMenuItemsTask(this));
   }

   public void menuShown(MenuEvent event) {
      Display display = this.view.pane.getDisplay();
      // The cursor position is in display coordinates and is mapped into the pane to find the row
      // under it.
      Point pt = display.map((Control)null, this.view.pane, display.getCursorLocation());
      int line = this.view.table.getLineIndexAt(pt.y);
      CommitPair pair = (CommitPair)this.view.table.getLineData(line);
      List selection = new ArrayList(1);
      selection.add(pair);
      this.view.menuPopulator.populate(this.menu, selection);
   }
}
