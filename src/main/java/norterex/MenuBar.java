package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of an Hg window's tool bar entries, looked up by id. An entry whose id has an icon in
 * the registry gets the registry's name, icon and tooltip.
 */
final class MenuBar implements MenuKey {
    @NotNull
    private final ActionRegistry registry;
    private final ActionMenu entries = new ActionMenu();

    MenuBar(@NotNull ActionRegistry registry) {
        this.registry = registry;
    }

    /** Adds an action that is already bound to its id. */
    public void add(@NotNull UiAction action) {
        ActionId id = Guard.requireNonNull(action.getActionId());
        // Only ids the registry knows are bound; other actions join the entries as they are.
        if (registry.getActionIds(true, false).contains(id)) {
            registry.bind(action, id);
        }
        entries.add(action);
    }

    public UiAction findAction(@NotNull ActionId actionId) {
        return entries.findAction(actionId);
    }

    public UiAction getAction(@NotNull ActionId actionId) {
        return entries.getAction(actionId);
    }
}
