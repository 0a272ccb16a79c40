package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu bar: the top-level menus in display order, each a {@link MenuStructure}.
 */
public final class MenuBarStructure {
    /**
     * Display order is the order in which menus were added.
     */
    private final List<MenuStructure> menus = new ArrayList<MenuStructure>();

    public MenuBarStructure() {
    }

    public void add(@NotNull MenuStructure menu) {
        menus.add(menu);
    }

    @NotNull
    public List<MenuStructure> getMenus() {
        // A read-only view: the menus change only through add and removeEmpty.
        return Collections.unmodifiableList(menus);
    }

    /**
     * Prunes the sub-menus left without items, then drops the top-level menus that are empty.
     */
    public void removeEmpty() {
        // Uses the iterator to remove, because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        for (Iterator<MenuStructure> it = menus.iterator(); it.hasNext();) {
            MenuStructure menu = it.next();
            // Pruned first, so a menu whose only items were empty sub-menus counts as empty too.
            menu.pruneEmptySubMenus();
            if (menu.getItemCount() == 0) {
                it.remove();
            }
        }
    }

    /** Visits every top-level menu as a group; visitors descend into it as they choose. */
    public void forEachItem(@NotNull MenuVisitor visitor) {
        for (MenuStructure menu : menus) {
            visitor.visitGroup(menu);
        }
    }

    /**
     * Adds a cascade item for each top-level menu to the menu that the provider supplies.
     */
    public void populateMenuWith(@NotNull MenuKey actionKey, @Nullable MenuRegistry registerer,
                                 @NotNull MenuProvider parentMenu) {
        for (MenuStructure menu : menus) {
            // Cascade items follow the display order of the menus.
            menu.createMenuItem(actionKey, registerer, parentMenu);
        }
    }

    /**
     * Builds the frame's menu bar from the top-level menus with the frame's actions; its window
     * menu lists the application's windows.
     */
    public void register(@NotNull MenuKey actions, @NotNull ToolWindow frame) {
        populateMenu(actions, frame.createMenuBinder(), frame.getShell());
    }

    /**
     * Builds the shell's menu bar anew from the top-level menus.
     */
    public void populateMenu(@NotNull MenuKey actionKey, @Nullable MenuRegistry registerer,
                             @NotNull Shell shell) {
        Menu bar = shell.getMenuBar();
        // A shell without a bar gets a new one. An existing bar is kept and emptied, so the shell
        // keeps the same Menu object across rebuilds.
        if (bar == null) {
            bar = new Menu(shell, SWT.BAR);
            shell.setMenuBar(bar);
        } else {
            for (MenuItem item : bar.getItems()) {
                // Disposing the old items keeps a rebuild from adding a second copy of each menu.
                item.dispose();
            }
        }
        populateMenuWith(actionKey, registerer, new MenuHolder(null, bar));
    }
}
