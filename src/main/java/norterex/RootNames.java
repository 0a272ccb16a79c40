package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives roots short, distinct aliases for prefixing the paths of several roots in one list.
 */
public final class RootNames {
    private RootNames() {
    }

    /**
     * Puts an alias for every root into aliases: the last segment of the root's name, with "-2",
     * "-3" and so on appended where that segment was already given out. nameCounts records how
     * often each segment was given out, so that aliases assigned by several calls stay distinct.
     * Roots are named in the order of their names, so equal sets get equal aliases.
     */
    public static void assignNames(Collection roots, Map aliases, Map nameCounts) {
        List sorted = new ArrayList(roots);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                return String.valueOf(o1).compareTo(String.valueOf(o2));
            }
        });
        for (Iterator it = sorted.iterator(); it.hasNext(); ) {
            Object root = it.next();
            String base = lastSegment(String.valueOf(root));
            Integer count = (Integer) nameCounts.get(base);
            // The first use keeps the bare segment; roots "/a/app" and "/b/app" get "app" and
            // "app-2".
            int next = count == null ? 1 : count.intValue() + 1;
            // Counts are written back to nameCounts, so a later call continues with "app-3".
            nameCounts.put(base, Integer.valueOf(next));
            aliases.put(root, next == 1 ? base : base + "-" + next);
        }
    }

    private static String lastSegment(String name) {
        String trimmed = name;
        // Trailing separators are dropped but at least one character is kept: "/" stays "/", and
        // "a/b/" becomes "a/b".
        while (trimmed.length() > 1 && (trimmed.endsWith("/") || trimmed.endsWith("\\"))) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int slash = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
        // A name without a separator is its own segment.
        return slash >= 0 && slash < trimmed.length() - 1 ? trimmed.substring(slash + 1) : trimmed;
    }
}
