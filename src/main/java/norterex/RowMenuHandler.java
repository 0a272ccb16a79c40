package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

/**
 * Supplies the context-menu selection: the clicked line, or every line of the text selection.
 */
class RowMenuHandler implements LineHighlighter {
   final CommitGraphView view;

   RowMenuHandler(CommitGraphView graphview) {
      super();
      this.view = graphview;
   }

   public boolean isAvailable() {
      return true;
   }

   public void addCopyItem(int line, Integer caretLine, Menu menu) {
      if (menu == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         Point sel = this.view.table.getSelection();
         List selection;
         // An empty selection, where start equals end, falls back to the clicked line; caretLine
         // is not used.
         if (sel.x == sel.y) {
            selection = new ArrayList(1);
            selection.add(this.view.table.getLineData(line));
         } else {
            int min = this.view.table.getLineAtOffset(sel.x);
            int max = this.view.table.getLineAtOffset(sel.y);
            selection = new ArrayList(max - min + 1);

            // The range includes both ends, so lines 3 to 5 give three entries.
            for(int i = min; i <= max; ++i) {
               selection.add(this.view.table.getLineData(i));
            }
         }

         this.view.menuPopulator.populate(menu, selection);
      }
   }
}
