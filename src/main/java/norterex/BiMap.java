package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A one-to-one map. Each key and each value appears only once, and backward mirrors forward
 * exactly.
 */
public class BiMap implements Map {

    final private Map forward = new HashMap();
    final private Map backward = new HashMap();

    public int size() {
        return forward.size();
    }

    public boolean isEmpty() {
        return forward.isEmpty();
    }

    public boolean containsKey(Object key) {
        return forward.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return backward.containsKey(value);
    }

    public Object get(Object key) {
        return forward.get(key);
    }

    public Object put(Object key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Any earlier pairing of this key or this value is removed first, so both maps stay
        // one-to-one. For example, after put(a,1) and put(b,1), only b maps to 1.
        Object oldKey = forward.get(key);
        Object oldValue = backward.get(value);
        backward.remove(oldKey);
        forward.remove(oldValue);

        backward.put(value, key);
        return forward.put(key, value);
    }

    public Object remove(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Object oldValue = forward.get(key);
        Object removed = backward.remove(oldValue);
        // Checks that the backward entry pointed back to this key.
        Guard.require(!forward.containsKey(key) || key.equals(removed));

        Object result = forward.remove(key);
        Guard.require(oldValue == null || !backward.containsKey(oldValue) || oldValue.equals(result));

        return result;
    }

    public void putAll(Map map) {
        for (Object key : map.keySet())
            put(key, map.get(key));
    }

    public void clear() {
        forward.clear();
        backward.clear();
    }

    public Set keySet() {
        return Collections.unmodifiableSet(forward.keySet());
    }

    public Collection values() {
        return Collections.unmodifiableCollection(forward.values());
    }

    public Set entrySet() {
        return Collections.unmodifiableSet(forward.entrySet());
    }

    @Override
    public boolean equals(Object object) {
        // Compares as the forward map only, so a BiMap equals a plain Map holding the same
        // entries.
        return forward.equals(object);
    }

    @Override
    public int hashCode() {
        return forward.hashCode();
    }

    @Override
    public String toString() {
        return forward.toString() + " --- " + backward.toString();
    }

    /**
     * Removes by value and returns the key it was mapped from, or null if the value was absent.
     */
    public Object removeValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Object oldKey = backward.get(value);
        Object removed = forward.remove(oldKey);
        Guard.require(!backward.containsKey(value) || value.equals(removed));

        Object result = backward.remove(value);
        Guard.require(oldKey == null || !forward.containsKey(oldKey) || oldKey.equals(result));

        return result;
    }

    public Object getKeyForValue(Object value) {
        return backward.get(value);
    }
}
