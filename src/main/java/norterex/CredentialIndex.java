package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps a certificate or fingerprint to the repository credentials that use it.
 */
final class CredentialIndex {
    /**
     * Each key maps to a set, so adding the same value twice keeps it once.
     */
    private final Map valuesByKey = new HashMap();

    private CredentialIndex() {
    }

    static CredentialIndex create() {
        return new CredentialIndex();
    }

    void add(Object key, Object value) {
        Set values = (Set) valuesByKey.get(key);
        if (values == null) {
            values = new HashSet();
            valuesByKey.put(key, values);
        }
        values.add(value);
    }

    /**
     * Empty for a key without values.
     */
    Set getValues(Object key) {
        Set values = (Set) valuesByKey.get(key);
        // A new empty set on each call; adding to it does not change the index.
        return values != null ? values : new HashSet();
    }
}
