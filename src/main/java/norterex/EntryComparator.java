package norterex;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders tree entries by the byte keys that sortEntries stores; a null entry sorts first.
 */
final class EntryComparator implements Comparator
{

    final Map sortKeys;

    EntryComparator(final Map sortKeys_)
    {
        sortKeys = sortKeys_;
    }

    public int compareEntries(final TreeSide o1, final TreeSide o2)
    {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        } else {
            // Each entry must have a key in the map, or compareBytes is given null.
            return TreeDirectory.compareBytes(
                    (byte[])sortKeys.get(o1), (byte[])sortKeys.get(o2));
        }
    }

    public int compare(final Object o1, final Object o2)
    {
        return compareEntries((TreeSide)o1, (TreeSide)o2);
    }
}
