package norterex;

import java.util.Iterator;
import java.util.List;

class Refresher implements ValueListener {
   final BranchManagerView view;

   Refresher(BranchManagerView view) {
      super();
      this.view = view;
   }

   /**
    * The event argument is not used, and every descendant page is refreshed. The finally block
    * always calls endUpdate, even if a page throws. Each descendant must be a SettingsPage, or the
    * cast fails.
    */
   public void reload(UpdateEvent node) {
      this.view.treeViewer.beginUpdate();

      try {
         List pages = NodeTreeView.collectDescendants(this.view.treeViewer);
         Iterator iterator = pages.iterator();

         while(iterator.hasNext()) {
            SettingsPage page = (SettingsPage)iterator.next();
            page.refresh();
         }
      } finally {
         this.view.treeViewer.endUpdate();
      }

   }

   /**
    * The value must be an UpdateEvent, or the cast throws.
    */
   public void onValue(Object value) {
      this.reload((UpdateEvent)value);
   }
}
