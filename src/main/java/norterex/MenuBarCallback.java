package norterex;

import org.eclipse.swt.widgets.Menu;

/**
 * onAllClosed runs once no frame remains or closeAll has succeeded.
 */
public interface MenuBarCallback
{
    void setMenuBar(Menu mainMenu);

    void onAllClosed();
}
