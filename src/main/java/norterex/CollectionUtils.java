package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

    /**
     * Removes every null element in place; c's iterator must support remove.
     */
    public static void removeNulls(Collection c) {
        Iterator i = c.iterator();

        while (true) {
            Object elem;
            do {
                if (!i.hasNext()) {
                    return;
                }

                elem = i.next();
            } while (elem != null);

            i.remove();
        }
    }

    /**
     * Returns a new sorted list; the input collection is left unchanged.
     */
    public static List sortedCopy(Collection c, Comparator cmp) {
        List rc = new ArrayList(c);
        Collections.sort(rc, cmp);
        return rc;
    }

    public static List naturalSortedCopy(Collection c) {
        List rc = new ArrayList(c);
        Collections.sort(rc);
        return rc;
    }

    /**
     * Returns true only when both collections held the same elements, ignoring order and counts;
     * before is replaced either way.
     */
    public static boolean replaceContents(Collection before, Collection after) {
        boolean rc = before.containsAll(after) && after.containsAll(before);
        before.clear();
        before.addAll(after);
        return rc;
    }

    /**
     * Returns false when a is empty.
     */
    public static boolean containsAny(Set a, Set b) {
        Iterator iterator = a.iterator();

        Object e;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            e = iterator.next();
        } while (!b.contains(e));

        return true;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, as does last.
     */
    public static Object first(List l) {
        return l.get(0);
    }

    public static Object last(List l) {
        return l.get(l.size() - 1);
    }

    public static Set setOf(Object v0, Object... vs) {
        Set rc = new HashSet();
        rc.add(v0);
        Object[] values = vs;
        int count = vs.length;

        for (int i = 0; i < count; ++i) {
            Object v = values[i];
            rc.add(v);
        }

        return rc;
    }

    /**
     * l must already be sorted by cmp. An equal element is replaced, or with replaceEqual false
     * the new one goes just after the match found. The return value is the raw binarySearch
     * result, e.g. -3 means inserted at index 2.
     */
    public static int insertSorted(List l, Object elem, Comparator cmp, boolean replaceEqual) {
        int idx = Collections.binarySearch(l, elem, cmp);
        if (idx >= 0) {
            if (replaceEqual) {
                l.set(idx, elem);
            } else {
                l.add(idx + 1, elem);
            }
        } else {
            l.add(-(idx + 1), elem);
        }

        return idx;
    }

    public static List reverse(List l) {
        Collections.reverse(l);
        return l;
    }

    /**
     * Returns the index of the first element that e counts as equal, or -1.
     */
    public static int indexOfMatch(List list, Object element, Equivalence e) {
        if (list == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (element == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (e == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            int idx = 0;

            Object cmp;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ++idx) {
                cmp = iterator.next();
                if (e.areEqual(cmp, element)) {
                    return idx;
                }
            }

            return -1;
        }
    }

    /**
     * Keeps the replacement at the position of the first equal element; the list is left alone
     * when oldElement is absent.
     */
    public static void replaceElement(Object oldElement, Object newElement, List list) {
        if (oldElement == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (newElement == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            int idx = list.indexOf(oldElement);
            if (idx >= 0) {
                list.remove(idx);
                list.add(idx, newElement);
            }
        }
    }

    public static List concat(List... args) {
        if (args == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Summing the sizes first lets the result be allocated once at its final capacity.
            int size = 0;
            List[] sized = args;
            int sizedCount = args.length;

            for (int i = 0; i < sizedCount; ++i) {
                List l = sized[i];
                size += l.size();
            }

            List rc = new ArrayList(size);
            List[] copied = args;
            int copiedCount = args.length;

            for (int i = 0; i < copiedCount; ++i) {
                List l = copied[i];
                rc.addAll(l);
            }

            if (rc == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return rc;
            }
        }
    }

    public static Set union(Collection... args) {
        // Keeps the order of the arguments, as the column layout needs.
        Set union = new LinkedHashSet();
        Collection[] collections = args;
        int count = args.length;

        for (int i = 0; i < count; ++i) {
            Collection c = collections[i];
            union.addAll(c);
        }

        return union;
    }

    /**
     * Keeps the first occurrence of each element in order; contains makes this quadratic in list
     * size.
     */
    public static List distinct(List in) {
        List rc = new ArrayList();
        Iterator iterator = in.iterator();

        while (iterator.hasNext()) {
            Object elem = iterator.next();
            if (!rc.contains(elem)) {
                rc.add(elem);
            }
        }

        return rc;
    }

    /**
     * Returns the key of the first entry, in map iteration order, whose value equals value, or
     * null when none does, which cannot be told apart from a null key.
     */
    public static Object keyOf(Object value, Map m) {
        Iterator iterator = m.entrySet().iterator();

        Map.Entry entry;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            entry = (Map.Entry) iterator.next();
        } while (!Equality.areEqual(entry.getValue(), value));

        return entry.getKey();
    }
}
