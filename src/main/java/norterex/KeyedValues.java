package norterex;

import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * Texts from several sources, each under its own key. The text under the highest key is the one
 * shown; putting null removes a source's text. Not synchronized: callers hold their own lock.
 */
final class KeyedValues {
    /**
     * Keys sort by their natural order, so all keys must be comparable with each other; a null key
     * throws.
     */
    private final TreeMap<Comparable, Object> values = new TreeMap<Comparable, Object>();

    public void put(Comparable key, @Nullable Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            // Putting under a key that exists replaces that source's text.
            values.put(key, value);
        }
    }

    /** The value under the highest key, or null when no source has one. */
    @Nullable
    public Object get() {
        return values.isEmpty() ? null : values.lastEntry().getValue();
    }
}
