package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Map of named window states.
 *
 * @see WindowState
 */
public final class WindowStateMap implements WindowStateSource {

    //#####
    // Fields
    //#####

    /**
     * Internal mapping from state keys to shell states.
     */
    private final Map states = new HashMap();

    //#####
    // Public
    //#####

    public WindowState getState(@NotNull String key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Creates and registers an empty state on first access, so the returned state is never
        // null.
        WindowState state = (WindowState) states.get(key);
        if (state == null) {
            state = new WindowState();
            states.put(key, state);
        }
        WindowState result = state;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public WindowState getState(@NotNull String key, int width) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // height derived from the width by the golden ratio
        final WindowState state = getState(key, width, width * 1000 / 1618);
        if (state == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return state;
    }

    public WindowState getState(@NotNull String key, int width, int height) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The default size applies only when the key is first created; an existing state keeps its
        // stored size.
        WindowState state = (WindowState) states.get(key);
        if (state == null) {
            state = new WindowState();
            state.setSize(width, height);
            states.put(key, state);
        }
        WindowState result = state;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public void saveStates(@NotNull String name, @NotNull PropertyWriter writer) throws StorageException {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (writer == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Keys are sorted so the written output has a stable order.
        final List keys = new ArrayList(states.keySet());
        Collections.sort(keys);
        writer.writeCollection(name + ".keys", keys);
        String key;
        // Each state is written after its key has been read in the loop body, because the loop's
        // update step runs after the body.
        for (final Iterator iterator = keys.iterator(); iterator.hasNext(); writer.writePersistable(name + ".value." + key, (Persistable) states.get(key))) {
            key = (String) iterator.next();
        }
    }

    public void loadStates(@NotNull String name, @NotNull PropertyReader reader) throws StorageException {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (reader == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final Set keys = new HashSet();
        reader.readCollection(name + ".keys", keys);
        // Existing states are dropped only after the key list has been read; keys whose value is
        // missing are skipped.
        states.clear();
        String key;
        WindowState state;
        for (final Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            key = (String) iterator.next();
            state = (WindowState) reader.readPersistable(name + ".value." + key, null);
            if (state != null) {
                states.put(key, state);
            }
        }
    }
}
