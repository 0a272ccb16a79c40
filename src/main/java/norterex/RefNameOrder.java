package norterex;

import java.util.Comparator;

/**
 * Orders refs by their name, ignoring case first so that "Main" and "main" stand together, then by
 * full name.
 */
final class RefNameOrder implements Comparator {
    public static final RefNameOrder INSTANCE = new RefNameOrder();

    private RefNameOrder() {
    }

    public int compare(Object first, Object second) {
        NodeCacheView ref1 = (NodeCacheView) first;
        NodeCacheView ref2 = (NodeCacheView) second;
        // Case is ignored first so "Main" and "main" sort side by side; the full name then orders
        // refs whose names differ only in case.
        int result = ref1.getName().compareToIgnoreCase(ref2.getName());
        return result != 0 ? result : ref1.getFullName().compareTo(ref2.getFullName());
    }
}
