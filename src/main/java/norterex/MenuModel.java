package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions that fill a menu bar or context menu, by id. Where it is built with the host
 * registry and the key stroke settings, each action is bound in the host and {@link #complete()}
 * gives the actions their configured key strokes.
 */
final class MenuModel implements MenuKey {
    /**
     * A LinkedHashMap keeps the order in which ids were first set; replacing an action keeps its
     * place.
     */
    private final Map<ActionId, UiAction> actions = new LinkedHashMap<ActionId, UiAction>();
    @Nullable
    private final ActionRegistry host;
    @Nullable
    private final KeyStrokeTable strokes;
    @Nullable
    private final ContextRegistry contexts;

    /**
     * Without a host, actions only take their ids; complete() applies no key strokes and refreshes
     * no contexts.
     */
    MenuModel() {
        this.host = null;
        this.strokes = null;
        this.contexts = null;
    }

    MenuModel(@NotNull ActionRegistry host, @NotNull ContextRegistry contexts, @NotNull KeyStrokeSettings shortcuts) {
        this.host = host;
        this.contexts = contexts;
        this.strokes = new KeyStrokeTable(shortcuts, host);
    }

    /**
     * Sets the action for an id, replacing the one set before.
     */
    public void setAction(@NotNull ActionId actionId, @NotNull UiAction action) {
        if (host != null) {
            host.bind(action, actionId);
        } else {
            action.setActionId(actionId);
        }
        actions.put(actionId, action);
    }

    @NotNull
    public MenuKey getActions() {
        return this;
    }

    public UiAction findAction(@NotNull ActionId actionId) {
        return actions.get(actionId);
    }

    public UiAction getAction(@NotNull ActionId actionId) {
        return Guard.requireNonNull(findAction(actionId));
    }

    @NotNull
    public Collection<UiAction> values() {
        // A copy, so callers may change the model while walking it.
        return new ArrayList<UiAction>(actions.values());
    }

    /**
     * Called once every action is set: applies the key strokes and lets the actions read their
     * state. Open contexts are refreshed so that their strokes win where both name one.
     */
    public void complete() {
        for (UiAction action : values()) {
            if (strokes != null) {
                // Each action gets its key strokes before its init runs.
                strokes.applyTo(action);
            }
            action.init();
        }
        if (contexts != null) {
            contexts.refreshAll();
        }
    }

    /** Removes every action, so that the ids can be set again. */
    public void clear() {
        // Only the map is cleared; bindings already made in the host stay.
        actions.clear();
    }
}
