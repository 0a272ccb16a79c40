package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * Working copy of key strokes per action: registry defaults overlaid with saved user overrides.
 */
public final class KeyStrokeTable {

    private final Map strokes;
    private final KeyStrokeSettings store;
    private final ActionRegistry bindings;


    public KeyStrokeTable(@NotNull KeyStrokeSettings store, @NotNull ActionRegistry bindings) {
        this.strokes = new HashMap();
        this.store = store;
        this.bindings = bindings;

        load(store, bindings);
    }


    public void applyTo(UiAction action) {
        ActionId id = action.getActionId();
        if (id == null) {
            throw new CheckFailedException("action-id expected: " + NodeFormatter.format(action));
        }

        KeyStroke ks = (KeyStroke) strokes.get(id);
        action.setKeyStroke(ks);
    }

    public void save() {
        saveChanges(store, bindings);
    }


    public void saveChanges(@NotNull KeyStrokeSettings settings, @NotNull ActionRegistry registry) {
        Map actions = registry.getBoundActions();

        Map map = new HashMap();
        for (Object o : strokes.keySet()) {
            ActionId actionId = (ActionId) o;
            KeyStroke changed = (KeyStroke) strokes.get(actionId);
            KeyStroke actual = (KeyStroke) actions.get(actionId);
            // Only strokes that differ from the registry default are persisted, so a stroke equal
            // to its default is dropped from the settings.
            if (!Equality.areEqual(changed, actual)) {
                // A null here records that the user cleared a default stroke.
                map.put(actionId, changed);
            }
        }

        settings.setStrokes(map);
    }


    public void load(@NotNull KeyStrokeSettings settings, @NotNull ActionRegistry registry) {
        strokes.clear();

        Map actions = registry.getBoundActions();
        for (Object o : actions.keySet()) {
            ActionId id = (ActionId) o;
            KeyStroke ks = (KeyStroke) actions.get(id);
            strokes.put(id, ks);
        }

        // Saved overrides are applied after the defaults so they win, including null entries that
        // remove a default.
        for (Object o : settings.getStrokes().entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            strokes.put(entry.getKey(), entry.getValue());
        }
    }


    public KeyStroke getStroke(@NotNull ActionId id) {
        return (KeyStroke) strokes.get(id);
    }


    public void mergeAndSave(@NotNull Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            strokes.put(entry.getKey(), entry.getValue());
        }

        save();
    }
}
