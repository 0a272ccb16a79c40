package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu structure listing actions, separators, sub-menus and custom items.
 */
public final class MenuStructure implements Persistable {
    /**
     * Binds each persisted type name to its class and factory; the names are the keys stored in
     * settings, so renaming one makes earlier saved menus unreadable.
     */
    public static void register(SettingsBuilder settingsBuilder) {
        settingsBuilder.registerType("MenuStructure",
                                     MenuStructure.class,
                                     new MenuStructureFactory());
        settingsBuilder.registerType("Separator",
                                     SeparatorEntry.class,
                                     new SeparatorFactory());
        settingsBuilder.registerType("Action",
                                     ActionMenuEntry.class,
                                     new ActionFactory());
        settingsBuilder.registerType("SubMenu",
                                     SubMenuItem.class,
                                     new SubMenuFactory());
        settingsBuilder.registerType("CustomItem",
                                     IdEntry.class,
                                     new CustomItemFactory());
    }

    /**
     * Holds MenuStructureEntry objects in display order; RemovalTracker and the visitors read and change
     * this list directly.
     */
    final List items;

    private String name;

    /** Used by {@link MenuStructureFactory}. */
    MenuStructure() {
        items = new ArrayList();
    }

    public MenuStructure(@NotNull String name) {
        super();
        this.items = new ArrayList();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return items.size();
    }

    public MenuStructure addAction(ActionId actionId) {
        return insertAction(items.size(), actionId);
    }

    public MenuStructure insertAction(int index, @NotNull ActionId actionId) {
        insertEntry(index, new ActionMenuEntry(actionId));
        return this;
    }

    public MenuStructure addSeparator() {
        return insertSeparator(items.size());
    }

    public MenuStructure insertSeparator(int index) {
        insertEntry(index, new SeparatorEntry());
        return this;
    }

    /**
     * Adds sub-menu.
     *
     * @param subMenu Sub-menu description
     */
    public void addSubMenu(MenuStructure subMenu) {
        insertSubMenu(items.size(), subMenu);
    }

    public void insertSubMenu(int index, @NotNull MenuStructure subMenu) {
        insertEntry(index, new SubMenuItem(subMenu));
    }

    /**
     * A null, empty or blank id fails the guard, yet the untrimmed id is what gets stored.
     */
    public void addCustomItem(@Nullable String itemId) {
        Guard.requireNonNull(StringUtil.trimToNull(itemId));
        insertEntry(items.size(), new IdEntry(itemId));
    }

    /**
     * Creates cascade menu.
     *
     * @param registerer Registerer that receives the custom items, may be null
     * @return menu item
     */
    public MenuItem createMenuItem(MenuKey actionKey, MenuRegistry registerer, MenuProvider parentMenu) {
        return createItem(actionKey, registerer, false, parentMenu);
    }

    /**
     * Creates menu for given shell. To fill an existing menu, use
     * {@link #populateMenu(MenuKey, Menu, boolean)}.
     *
     * @param parent The shell
     * @param actionKey Source of the actions
     * @param skipDisabled Whether to skip disabled items
     */
    public Menu createMenu(@NotNull Shell parent, MenuKey actionKey, boolean skipDisabled) {
        ShellMenu holder = new ShellMenu(parent);

        attachMenu(actionKey, holder, skipDisabled);

        return holder.menu;
    }

    public void populateMenu(@NotNull MenuKey actionKey, @NotNull Menu parentMenu, boolean skipDisabled) {
        attachMenu(actionKey, new MenuHolder(this, parentMenu), skipDisabled);
    }

    public void attachMenu(@NotNull MenuKey actionKey, MenuProvider parentMenu, boolean skipDisabled) {
        buildMenu(actionKey, null, skipDisabled, parentMenu);
    }

    /**
     * Mnemonics are assigned only after every item has been added, so the assigner sees the whole
     * level at once.
     */
    public void buildMenu(MenuKey actionKey,
                          MenuRegistry registerer,
                          boolean skipDisabled,
                          MenuProvider parentMenu) {

        MnemonicAssigner nodeCollector = MnemonicAssigner.create();
        visit(new ActionItemAdder(this, actionKey, skipDisabled, parentMenu, nodeCollector, registerer));
        nodeCollector.apply();
    }

    public void visit(@NotNull MenuVisitor vistor) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            MenuStructureEntry entry = (MenuStructureEntry)iterator.next();
            vistor.visit(entry);
        }
    }

    /**
     * Prunes children first so that a sub-menu which becomes empty is then removed from this level
     * as well.
     */
    public void pruneEmptySubMenus() {
        visit(new SubMenuFlattener(this));

        RemovalTracker rem = new RemovalTracker(this);
        visit(rem);
        rem.removeTracked();
    }

    /**
     * Index may equal the size, which appends; anything outside 0..size fails the guard.
     */
    void insertEntry(int index, MenuStructureEntry entry) {
        Guard.require(index >= 0 && index <= items.size());
        items.add(index, entry);
    }

    /**
     * The cascade item carries this structure's name, and its entries go into the cascade menu,
     * not into parentMenu.
     */
    private MenuItem createItem(MenuKey actionKey, MenuRegistry registerer, boolean skipDisabled,
            MenuProvider parentMenu) {

        CascadeMenu item = new CascadeMenu(parentMenu, name);
        buildMenu(actionKey, registerer, skipDisabled, item);
        return item.item;
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writeString("name", name);
        writer.writeCollectionNew("items", items);
    }

    /**
     * A missing name is rejected because the name labels the cascade item; items are appended to
     * the existing list, not replacing it.
     */
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        name = reader.readString("name", null);

        if (name == null) {
            throw new CloneRuntimeException("name expected");
        }

        reader.readCollectionNew("items", items);
    }
}
