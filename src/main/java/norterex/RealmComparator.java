package norterex;

import java.util.Comparator;

/**
 * Sorts realms the most specific first: more path segments come before fewer, so the first
 * realm that prefixes a repository is the closest one; equal depths sort by path.
 */
final class RealmComparator implements Comparator {
    static final RealmComparator INSTANCE = new RealmComparator();

    private RealmComparator() {
    }

    public int compare(Object o1, Object o2) {
        String path1 = ((Describable) o1).getPath();
        String path2 = ((Describable) o2).getPath();
        // split drops trailing empty strings, so "a/b/" counts 2 like "a/b". Example: o1 "a/b/c"
        // (3) and o2 "a/b" (2) give 2 - 3 = -1, so o1 sorts first.
        int depth = path2.split("/").length - path1.split("/").length;
        return depth != 0 ? depth : path1.compareTo(path2);
    }
}
