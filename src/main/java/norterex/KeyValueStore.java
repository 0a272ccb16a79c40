package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Map of keys to persistable values, stored as a key list plus one entry per key.
 */
public final class KeyValueStore {
    private final Map entries;

    public KeyValueStore() {
        this.entries = new HashMap();
    }

    /**
     * The value kept under the key; an empty one is kept there when none is yet.
     */
    @NotNull
    public ColumnSettings get(@NotNull String key) {
        if (!entries.containsKey(key)) {
            entries.put(key, new ColumnSettings());
        }
        return (ColumnSettings) entries.get(key);
    }

    /**
     * Keys are sorted first so the written output has a stable order for the same content.
     */
    public void writeTo(@NotNull String prefix, @NotNull PropertyWriter out) throws StorageException {
        List keys = new ArrayList(entries.keySet());
        Collections.sort(keys);

        out.writeCollection(prefix + ".keys", keys);
        for (Object key : keys)
            out.writePersistable(prefix + ".value." + key, (Persistable) entries.get(key));
    }

    /**
     * Replaces all current entries; keys whose stored value reads back as null are dropped, not
     * kept as null.
     */
    public void readFrom(@NotNull String prefix, @NotNull PropertyReader in) throws StorageException {
        Set keys = new HashSet();
        in.readCollection(prefix + ".keys", keys);

        entries.clear();
        for (Object key : keys) {
            ColumnSettings listener = (ColumnSettings) in.readPersistable(prefix + ".value." + key, null);
            if (listener != null)
                entries.put(key, listener);
        }
    }
}
