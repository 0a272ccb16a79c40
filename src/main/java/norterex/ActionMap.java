package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds actions by id and defers to an optional fallback for ids it does not hold.
 */
public final class ActionMap implements MenuKey {

    private final Map actions;
    private final MenuKey fallback;


    public ActionMap() {
        // Without a fallback, an id not held here gives null from findAction.
        actions = new HashMap();
        fallback = null;
    }

    public ActionMap(@NotNull MenuKey fallback) {
        actions = new HashMap();
        this.fallback = fallback;
    }


    public UiAction findAction(@NotNull ActionId id) {
        UiAction action = (UiAction) actions.get(id);
        // Local entries shadow the fallback's entries. The result is null when neither one has the
        // id.
        if (action == null && fallback != null) {
            action = fallback.findAction(id);
        }

        return action;
    }


    public UiAction getAction(@NotNull ActionId actionId) {
        return Guard.requireNonNull(findAction(actionId));
    }

    public void register(@NotNull UiAction action) {
    	ActionId actionId = Guard.requireNonNull(action.getActionId());
    	// Only the local map is checked, so an id already held by the fallback can still be
    	// registered here.
    	if(actions.containsKey(actionId)) {
    		throw new CheckFailedException("Duplicate action " + actionId);
    	}

    	actions.put(actionId, action);
    }


    public Collection values() {
        // Only the local actions are included; the fallback's actions never appear here.
        Set r = new HashSet();
        for(Object o : actions.keySet()) {
            ActionId actionId = (ActionId) o;
            r.add(getAction(actionId));
        }
        return r;
    }


    public Set actionIds() {
        // A read-only view of the local ids that follows later registrations.
        return Collections.unmodifiableSet(actions.keySet());
    }
}
