package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;

public interface CommitMenuPopulator {
   /**
    * Adds menu items for the given selection to the menu.
    */
   void populate(Menu menu, List selection);
}
