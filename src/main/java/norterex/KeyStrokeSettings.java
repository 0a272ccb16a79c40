package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

public final class KeyStrokeSettings implements Persistable {

    public static void register(SettingsBuilder builder) {
        builder.add("KeyStrokes", KeyStrokeSettings.class, new KeyStrokesFactory());
        builder.add("KeyStroke", KeyStrokeEntry.class, new KeyStrokeFactory());

        builder.addAlias("Accelerators");
        builder.addAlias("Accelerator");
    }


    /**
     * Keyed by action id. A null value means no stroke for that action.
     */
    private final Map strokes = new HashMap();


    public Map getStrokes() {
        return Collections.unmodifiableMap(strokes);
    }


    public void setStrokes(@NotNull Map stroks) {
        // Replaces all entries rather than merging.
        strokes.clear();
        strokes.putAll(stroks);
    }


    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        List l = new ArrayList(strokes.size());
        for (Object o : strokes.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            l.add(new KeyStrokeEntry((ActionId) entry.getKey(), (KeyStroke) entry.getValue()));
        }

        // Sorted by id so the written order does not depend on hash order.
        Collections.sort(l, new ActionIdComparator(this));
        writer.writeCollectionNew("id-keystroke-mapping", l);
    }


    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        List l = new ArrayList();
        reader.readCollectionNew("id-keystroke-mapping", l);

        // A read that throws leaves the previous entries, since clearing happens only after the
        // collection has been read.
        strokes.clear();
        for (Object o : l) {
            KeyStrokeEntry entry = (KeyStrokeEntry) o;
            strokes.put(entry.getActionId(), entry.getKeyStroke());
        }
    }
}
