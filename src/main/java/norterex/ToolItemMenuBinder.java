package norterex;

import org.eclipse.swt.widgets.Menu;

class ToolItemMenuBinder implements LineHighlighter {
	final MenuKey item;
	final ProjectWindow owner;

	ToolItemMenuBinder(ProjectWindow owner, MenuKey item) {
		this.owner = owner;
		this.item = item;
	}

	public boolean isAvailable() {
		return true;
	}

	public void addCopyItem(int type, Integer id, Menu menu) {
		if (menu == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		// Fails if the item has no DockItem for this key, rather than binding an empty menu entry.
		DockItem dockItem = (DockItem) Guard.requireNonNull(item.getItem(Strings.G));
		// Each bind adds a new menu item wired to activate the same DockItem.
		ButtonFactory.createMenuItem(dockItem, menu).addSelectionListener(new ToolItemSelectionAdapter(this, dockItem));
	}
}
