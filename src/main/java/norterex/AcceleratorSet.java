package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * The accelerators of one view: a key stroke per action id, stored with the other sets in
 * AcceleratorSettings. A null stroke records that the user removed the action's accelerator.
 */
public final class AcceleratorSet implements Persistable {

    /** Registers the set and its entries with the bindings that read and write the settings. */
    public static void registerAll(@NotNull SettingsBuilder builder) {
        builder.register("AcceleratorSet", AcceleratorSet.class, new AcceleratorSetFactory());
        builder.register("AcceleratorEntry", KeyStrokeEntry.class, new KeyStrokeFactory());
    }

    private final Map strokes = new HashMap();

    public AcceleratorSet() {
    }

    public Map getStrokes() {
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
        List entries = new ArrayList(strokes.size());
        for (Object o : strokes.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            entries.add(new KeyStrokeEntry((ActionId) entry.getKey(), (KeyStroke) entry.getValue()));
        }
        // Sorted by id, as KeyStrokeSettings does, so the file does not depend on hash order.
        Collections.sort(entries, new ActionIdComparator(null));
        writer.writeCollectionNew("accelerators", entries);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        List entries = new ArrayList();
        reader.readCollectionNew("accelerators", entries);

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
