package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Convenience wrapper for menu construction.
 * <p/>
 * This class ensures that we don't get stray separator lines or stray submenus
 * for empty parts of the menus we build.
 */
public final class MenuBuilder {

    private final MnemonicAssigner registry;
    private final List children;
    private final MenuItem parentItem;
    private final boolean compact;
    private final Menu menu;
    /**
     * Set by refreshDirty; when true, the next added entry is preceded by a separator.
     */
    private boolean dirty;

    /**
     * Creates new top-level menu.
     */
    public MenuBuilder (boolean compact, @NotNull Shell parent) {
        // Each menu level has its own assigner, so mnemonics are assigned per menu.
        registry = MnemonicAssigner.create ();
        children = new ArrayList ();

        parentItem = null;
        this.compact = compact;

        menu = new Menu (parent, SWT.POP_UP);
    }

    /**
     * Creates new submenu.
     */
    private MenuBuilder (boolean compact, @NotNull MenuItem parentItem) {
        registry = MnemonicAssigner.create ();
        children = new ArrayList ();

        this.parentItem = parentItem;
        this.compact = compact;

        menu = new Menu (parentItem);
    }

    /**
     * Checks whether the menu is empty.
     */
    public boolean isEmpty () {
        return menu.getItemCount () == 0;
    }

    /**
     * Refreshes dirty flag.
     */
    public void refreshDirty () {
        // A separator is inserted lazily before the next entry, so trailing separators never
        // appear.
        dirty = menu.getItemCount () > 0;
    }

    /**
     * Adds new item as the default item.
     */
    public void addDefault (@NotNull UiAction action) {
        addItem (action, true);
    }

    /**
     * Adds new item with normal style.
     */
    public void add (@NotNull UiAction action) {
        addItem (action, false);
    }

    /**
     * Adds submenu.
     */
    public MenuBuilder addSubmenu (String text) {
        // The cascade item is created immediately; finish disposes it if the submenu stays empty.
        final MenuItem item = new MenuItem (menu, SWT.CASCADE);
        final MenuBuilder sub = new MenuBuilder (compact, item);
        children.add (sub);
        item.setMenu (sub.menu);
        item.setText (text);
        return sub;
    }

    /**
     * Adds simple header.
     */
    public void addHeader (String title) {
        // A header needs visible text; blank or whitespace-only titles are rejected.
        Guard.require (StringUtil.trimToNull (title) != null);

        flushSeparator ();

        final MenuItem item = new MenuItem (menu, SWT.PUSH);
        item.setText (title);
        // Disabled so the header shows but cannot be selected.
        item.setEnabled (false);
    }

    /**
     * Returns rooted menu.
     * <p/>
     * Only to be used on the top-level menu.
     */
    public @NotNull Menu getMenu () {
        // Only the top-level menu may be retrieved; submenus are finished through their parent.
        Guard.require (parentItem == null);

        // Fails when the menu has no items, because finish requires at least one item.
        finish ();
        return menu;
    }

    /**
     * Returns rooted menu and takes responsibility for its disposal.
     * Disposes the menu and returns null if it is empty.
     */
    public Menu takeMenu () {
        // Like getMenu, a non-empty menu is finished, so empty submenus are removed and mnemonics
        // applied.
        if (isEmpty ()) {
            menu.dispose ();
            return null;
        }
        finish ();
        return menu;
    }

    private void finish () {
        Guard.require (menu.getItemCount () > 0);

        for (Iterator it = children.iterator (); it.hasNext ();) {
            final MenuBuilder child = (MenuBuilder) it.next ();
            // Disposing the parent item also removes an empty submenu, so no empty cascade entries
            // remain.
            if (child.menu.getItemCount () == 0) {
                child.parentItem.dispose ();
            } else {
                child.finish ();
            }
        }

        // Mnemonics are applied only after all items exist, so each one is assigned once.
        registry.apply ();
    }

    private void addItem (@NotNull UiAction action, boolean isDefault) {
        flushSeparator ();

        final MenuItem entry = createItem (action);
        registry.addMenuItem (entry);
        if (isDefault) {
            // Only a single default item is allowed per menu.
            Guard.require (menu.getDefaultItem () == null, "only one default menu item allowed");
            menu.setDefaultItem (entry);
        }
    }

    private @NotNull MenuItem createItem (@NotNull UiAction action) {
        return compact ? ButtonFactory.createCheckMenuItem (action, menu) : ButtonFactory.createMenuItem (action, menu);
    }

    private void flushSeparator () {
        if (!dirty) {
            return;
        }

        new MenuItem (menu, SWT.SEPARATOR);
        // Reset so that adding several entries in a row yields only one separator.
        dirty = false;
    }

}
