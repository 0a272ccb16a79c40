package norterex;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

final class MenuDisposer extends MenuAdapter {
    final Display display;
    final Menu menu;

    MenuDisposer(Display display, Menu menu) {
        this.display = display;
        this.menu = menu;
    }

    @Override
    public void menuHidden(MenuEvent event) {
        // Disposal is deferred with asyncExec, so listeners still running for the hide event can
        // use the menu.
        display.asyncExec(new MenuDisposeTask(this));
    }
}
