package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers on lists and sets: joining, removing duplicates and sorting copies.
 */
public final class ListOps {
    private ListOps() {
    }

    /**
     * All items of the given collections, in order, each once.
     */
    public static Set union(Collection[] collections) {
        // LinkedHashSet keeps first-seen order, so an item shared by several collections stays
        // where it first appeared.
        Set result = new LinkedHashSet();
        for (Collection collection : collections) {
            result.addAll(collection);
        }
        return result;
    }

    /**
     * A new modifiable list holding the items of the given lists one after the other.
     */
    public static List concat(List[] lists) {
        // The sizes are summed first so that the result list is allocated only once.
        int size = 0;
        for (List list : lists) {
            size += list.size();
        }
        List result = new ArrayList(size);
        for (List list : lists) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * A new list of the items in their order of first occurrence, without duplicates.
     */
    public static List distinct(Collection items) {
        // For example, [b, a, b] gives [b, a].
        return new ArrayList(new LinkedHashSet(items));
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T first, T... rest) {
        // first is always included; with no rest arguments, the set holds only first.
        Set<T> result = new LinkedHashSet<T>(rest.length + 1);
        result.add(first);
        result.addAll(Arrays.asList(rest));
        return result;
    }

    public static List sortedCopy(Collection items, Comparator comparator) {
        // The items are copied before sorting, so the caller's collection is left unchanged;
        // Collections.sort is stable, so equal items keep their order.
        List result = new ArrayList(items);
        Collections.sort(result, comparator);
        return result;
    }

    public static List toList(Collection items) {
        // A List is returned as it is, not copied, so changes made through the result reach the
        // caller's collection.
        return items instanceof List ? (List) items : new ArrayList(items);
    }
}
