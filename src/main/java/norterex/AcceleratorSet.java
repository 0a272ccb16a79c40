package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * The accelerators of one view: a key stroke per action id, stored with the other sets in
 * AcceleratorSettings. A null stroke records that the user removed the action's accelerator.
 */
public final class AcceleratorSet implements Persistable {

    /**
     * Registers the set with the bindings that read and write the settings; its entries are the
     * KeyStrokeEntry elements that KeyStrokeSettings.register adds.
     */
    public static void registerAll(@NotNull SettingsBuilder builder) {
        builder.register("AcceleratorSet", AcceleratorSet.class, new AcceleratorSetFactory());
    }

    /**
     * Keyed by ActionId. A key with a null stroke marks a removed accelerator; contains tells that
     * apart from an id never set, since getStroke gives null for both.
     */
    private final Map strokes = new HashMap();

    public AcceleratorSet() {
    }

    public Map getStrokes() {
        // A read-only view that follows later changes to the set.
        return Collections.unmodifiableMap(strokes);
    }

    public boolean contains(@NotNull ActionId id) {
        return strokes.containsKey(id);
    }

    public KeyStroke getStroke(@NotNull ActionId id) {
        return (KeyStroke) strokes.get(id);
    }

    public void setStroke(@NotNull ActionId id, KeyStroke stroke) {
        strokes.put(id, stroke);
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        // Sorted by id, as KeyStrokeSettings does, so the file does not depend on hash order.
        Map sorted = new TreeMap();
        for (Object o : strokes.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            ActionId id = (ActionId) entry.getKey();
            // Keyed by the id's string, so the order of the written entries is that string's
            // natural order.
            sorted.put(id.getId(), new KeyStrokeEntry(id, (KeyStroke) entry.getValue()));
        }
        writer.writeCollectionNew("accelerators", new ArrayList(sorted.values()));
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        List entries = new ArrayList();
        reader.readCollectionNew("accelerators", entries);

        // The entries are read in full before the map is cleared, so a read that throws leaves the
        // old strokes in place. On duplicate ids the later entry wins.
        strokes.clear();
        for (Object o : entries) {
            KeyStrokeEntry entry = (KeyStrokeEntry) o;
            strokes.put(entry.getActionId(), entry.getKeyStroke());
        }
    }

    /** Creates empty sets when the settings are read. */
    private static final class AcceleratorSetFactory implements ObjectFactory {
        public Persistable create() {
            return new AcceleratorSet();
        }
    }
}
