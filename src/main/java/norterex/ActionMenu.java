package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of one menu by id, in the order they were added. Ids it does not hold are looked up
 * in the parent menu, so a child made from a root sees the root's actions too.
 */
final class ActionMenu implements MenuKey {
    private final Map actions = new HashMap();
    private final List order = new ArrayList();
    @Nullable
    private final MenuKey parent;

    ActionMenu() {
        this.parent = null;
    }

    ActionMenu(@Nullable MenuKey parent) {
        this.parent = parent;
    }

    /** Adds an action that is already bound to its id. */
    public void add(@NotNull UiAction action) {
        ActionId id = Guard.requireNonNull(action.getActionId());
        // Adding an id again replaces its action but keeps the id's first place in the order.
        if (!actions.containsKey(id)) {
            order.add(id);
        }
        actions.put(id, action);
    }

    /** Binds the action to the id and adds it. */
    public void register(@NotNull UiAction action, @NotNull ActionId id) {
        // The action's id is overwritten before it is added.
        action.setActionId(id);
        add(action);
    }

    public UiAction findAction(@NotNull ActionId actionId) {
        UiAction action = (UiAction) actions.get(actionId);
        if (action == null && parent != null) {
            // The parent is asked on every lookup, so actions added to it after this menu was made
            // are found too.
            action = parent.findAction(actionId);
        }
        return action;
    }

    public UiAction getAction(@NotNull ActionId actionId) {
        return Guard.requireNonNull(findAction(actionId));
    }

    /** The ids of the actions added here, in the order they were added. */
    public List getActionIds() {
        // Holds only ids added here, never the parent's ids.
        return Collections.unmodifiableList(order);
    }
}
