package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to the set of its values that keeps keys and values in the order they were
 * added. It serves as a multimap (put, get, remove), as a directed graph (an edge from a key to
 * each of its values) and as a two-level tree (roots added with add, children with addChild).
 */
public final class OrderingCache<K, V> {
    /**
     * LinkedHashMap and LinkedHashSet keep keys and each key's values in insertion order. A key
     * may map to an empty set, as after add(root) or put with an empty collection.
     */
    private final Map<K, Set<V>> values = new LinkedHashMap<K, Set<V>>();
    /**
     * Roots are kept apart from the map, so a root stays a root even when remove(key, value) drops
     * its key from the map.
     */
    private final Set<K> roots = new LinkedHashSet<K>();

    private OrderingCache() {
    }

    public static <K, V> OrderingCache<K, V> create() {
        return new OrderingCache<K, V>();
    }

    /**
     * A new cache with no keys, for a view that has nothing to show.
     */
    public static <K, V> OrderingCache<K, V> empty() {
        return new OrderingCache<K, V>();
    }

    /**
     * The values of the key, in the order they were added; empty when the key has none.
     */
    public Set<V> get(K key) {
        Set<V> set = values.get(key);
        // The live set is wrapped, so callers cannot change it but do see values added later. A
        // missing key gives the shared empty set rather than creating an entry.
        return set != null ? Collections.unmodifiableSet(set) : Collections.<V>emptySet();
    }

    public Set<V> getValues(K key) {
        return get(key);
    }

    public Set<V> framesOf(K key) {
        return get(key);
    }

    public Set<V> getDescendants(K key) {
        return get(key);
    }

    public Set<V> getDependents(K key) {
        return get(key);
    }

    public boolean contains(K key) {
        return values.containsKey(key);
    }

    /**
     * Adds the value to the key's set; false when the key held it already.
     */
    public boolean put(K key, V value) {
        Set<V> set = values.get(key);
        if (set == null) {
            set = new LinkedHashSet<V>();
            values.put(key, set);
        }
        return set.add(value);
    }

    /**
     * Adds every value to the key's set; the key is kept even when the collection is empty.
     */
    public boolean put(K key, Collection<? extends V> newValues) {
        Set<V> set = values.get(key);
        if (set == null) {
            set = new LinkedHashSet<V>();
            values.put(key, set);
        }
        // addAll is true when at least one value was new. An empty collection gives false, yet the
        // key now exists.
        return set.addAll(newValues);
    }

    public boolean add(K key, V value) {
        return put(key, value);
    }

    public boolean addEdge(K from, V to) {
        return put(from, to);
    }

    /**
     * Adds a root of the tree, with no children yet.
     */
    public void add(K root) {
        roots.add(root);
        // An existing set is kept, so adding a root again does not lose its children.
        if (!values.containsKey(root)) {
            values.put(root, new LinkedHashSet<V>());
        }
    }

    /**
     * Adds a child below the parent; the parent becomes a root of the tree too.
     */
    public void addChild(K parent, V child) {
        roots.add(parent);
        put(parent, child);
    }

    /**
     * The roots of the tree, in the order they were added.
     */
    public Set<K> getBranches() {
        // A copy, so changes to the roots do not reach the caller's set.
        return new LinkedHashSet<K>(roots);
    }

    public Set<V> getRefs(K root) {
        return get(root);
    }

    /**
     * Removes the value from the key's set, and the key once its set is empty; false when the key
     * did not hold the value.
     */
    public boolean remove(K key, V value) {
        Set<V> set = values.get(key);
        // A key without a set gives false without creating one.
        if (set == null || !set.remove(value)) {
            return false;
        }
        // The emptied key leaves the map, so contains turns false; roots still hold it.
        if (set.isEmpty()) {
            values.remove(key);
        }
        return true;
    }

    /**
     * Removes the key with all its values.
     */
    public Set<V> remove(K key) {
        roots.remove(key);
        Set<V> removed = values.remove(key);
        // The removed set is handed over as it was, not wrapped; the cache no longer refers to it.
        return removed != null ? removed : Collections.<V>emptySet();
    }

    public Set<V> removeAll(K key) {
        return remove(key);
    }

    public Set<V> removeKey(K key) {
        return remove(key);
    }

    public Set<V> removeEdges(K key) {
        return remove(key);
    }

    /**
     * A copy of the keys, so callers may change the cache while they go through them.
     */
    public Set<K> keys() {
        // Iterating the copy while calling remove cannot throw ConcurrentModificationException.
        return new LinkedHashSet<K>(values.keySet());
    }

    public Set<K> keySet() {
        return keys();
    }

    public Set<K> getKeys() {
        return keys();
    }

    public Set<K> allRoots() {
        return keys();
    }

    public void clear() {
        values.clear();
        roots.clear();
    }
}
