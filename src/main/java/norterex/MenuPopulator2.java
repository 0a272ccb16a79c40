package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;

public interface MenuPopulator2 {
   void populate(Menu menu, List selection);
}
