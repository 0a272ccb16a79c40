package norterex;

import org.eclipse.swt.widgets.MenuItem;

/**
 * Empties the menu so the next populate call starts from no items.
 */
class DisposeMenuItemsTask implements Runnable {
   final CommitMenuListener owner;

   DisposeMenuItemsTask(CommitMenuListener owner) {
      super();
      this.owner = owner;
   }

   public void run() {
      // The menu may have been disposed before this deferred task runs.
      if (!this.owner.menu.isDisposed()) {
         MenuItem[] items = this.owner.menu.getItems();

         for(MenuItem item : items) {
            item.dispose();
         }

      }
   }
}
