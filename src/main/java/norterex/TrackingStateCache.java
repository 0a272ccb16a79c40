package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tracking states of the repositories, by their entry. Registered history editors list their
 * rows again whenever a state changes; the state toggles are enabled while states are known and
 * disabled when the cache is refreshed and its states are dropped. Used on the display thread.
 */
public final class TrackingStateCache {
    /**
     * Keys are RepositoryEntry instances, so lookups rely on their equals and hashCode.
     */
    private final Map states = new HashMap();
    /**
     * Copy-on-write lets an editor or toggle be added while a notification loop is running, with
     * no ConcurrentModificationException.
     */
    private final List editors = new CopyOnWriteArrayList();
    private final List toggles = new CopyOnWriteArrayList();

    /**
     * Registers an editor that lists its rows again when the states change.
     */
    public void register(@NotNull AbstractHistoryEditor editor) {
        if (editor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        editors.add(editor);
    }

    /**
     * Adds a toggle that follows whether states are known.
     */
    public void add(@NotNull StateToggle toggle) {
        if (toggle == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        toggles.add(toggle);
        // A toggle added late takes the current state at once, because it missed the earlier
        // switches.
        if (states.isEmpty()) {
            toggle.disable();
        } else {
            toggle.enable();
        }
    }

    /**
     * The state of the repository of the entry, or null while it is not known.
     */
    @Nullable
    public TrackingState getTrackingState(@NotNull RepositoryEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return (TrackingState) states.get(entry);
    }

    /**
     * Records the state of the repository of the entry, or drops it when null.
     */
    public void update(@NotNull RepositoryEntry entry, @Nullable TrackingState state) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Toggles switch only when the map crosses between empty and non-empty. Recording a second
        // state, or dropping one of two, leaves them as they are.
        boolean wasEmpty = states.isEmpty();
        if (state != null) {
            states.put(entry, state);
        } else {
            states.remove(entry);
        }
        if (wasEmpty != states.isEmpty()) {
            switchToggles(!states.isEmpty());
        }
        // Editors are told on every update, even when no toggle switched and even when a dropped
        // entry was never recorded.
        notifyEditors();
    }

    /**
     * Drops every state, after the history was rewritten, so that they are determined anew.
     */
    public void refresh() {
        // Toggles are disabled only if states existed. Editors are told even when there was
        // nothing to drop.
        boolean hadStates = !states.isEmpty();
        states.clear();
        if (hadStates) {
            switchToggles(false);
        }
        notifyEditors();
    }

    private void switchToggles(boolean enabled) {
        for (Iterator it = toggles.iterator(); it.hasNext(); ) {
            StateToggle toggle = (StateToggle) it.next();
            if (enabled) {
                toggle.enable();
            } else {
                toggle.disable();
            }
        }
    }

    private void notifyEditors() {
        for (Iterator it = editors.iterator(); it.hasNext(); ) {
            ((AbstractHistoryEditor) it.next()).showCommit(null);
        }
    }
}
