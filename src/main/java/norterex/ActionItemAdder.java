package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Turns entries into SWT items; separators are deferred so that none appears first, doubled, or
 * last.
 */
class ActionItemAdder extends MenuVisitor {
    final MenuKey actionKey;
    final MenuStructure owner;
    final MnemonicAssigner nodeCollector;
    /**
     * Set by a separator; it is written only when the next visible item arrives.
     */
    private boolean dirty;
    final boolean includeDisabled;
    final MenuRegistry handler;

    final MenuProvider menuSupplier;

    ActionItemAdder(MenuStructure owner,
                    MenuKey actionKey,
                    boolean includeDisabled,
                    MenuProvider menuSupplier,
                    MnemonicAssigner nodeCollector,
                    MenuRegistry handler) {

        super();

        this.owner = owner;
        this.actionKey = actionKey;
        this.includeDisabled = includeDisabled;
        this.menuSupplier = menuSupplier;
        this.nodeCollector = nodeCollector;
        this.handler = handler;
    }

    @Override
    public void addSeparator() {
        dirty = true;
    }

    @Override
    public void visitAction(@NotNull ActionId actionId) {
        // Actions the key cannot resolve are skipped without leaving a separator.
        UiAction action = actionKey.findAction(actionId);

        if (action != null) {
            // With the flag set, non-selectable actions are dropped.
            if (includeDisabled && !action.isSelectable()) {
                action = null;
            }
        }

        if (action == null) {
            return;
        }

        flushMenu();

        MenuItem menuItem = ButtonFactory.createMenuItem(action, menuSupplier.getMenu());
        nodeCollector.addMenuItem(menuItem);
    }

    @Override
    public void visitGroup(@NotNull MenuStructure menuStructure) {
        // The lazy supplier means a pending separator is flushed only if the sub-menu actually
        // asks for the parent menu.
        MenuItem cascadeMenuItem = menuStructure.createMenuItem(actionKey,
                                                                handler,
                                                                new LazyMenuSupplier(this));

        if (cascadeMenuItem != null) {
            nodeCollector.addMenuItem(cascadeMenuItem);
        }
    }

    @Override
    public void visitId(@NotNull String itemId) {
        // Flushes before registering, because the registry may add items to this menu.
        flushMenu();

        if (handler != null) {
            handler.register(itemId, menuSupplier);
        }
    }

    final void flushMenu() {
        if (!dirty) {
            return;
        }

        Menu parent = menuSupplier.getMenu();

        // Drops a separator when nothing is above it.
        if (parent.getItemCount() > 0) {
            new MenuItem(parent, SWT.SEPARATOR);
        }

        dirty = false;
    }
}
