package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PathComparator implements Comparator
{
    /**
     * DEFAULT is case-insensitive.
     */
    public static final PathComparator CASE_INSENSITIVE = new PathComparator(true);
    public static final PathComparator CASE_SENSITIVE = new PathComparator(false);
    public static final PathComparator DEFAULT = CASE_INSENSITIVE;

    public static List sortCaseInsensitive(Collection paths)
    {
        List copy = new ArrayList(paths);
        Collections.sort(copy, CASE_INSENSITIVE);

        return copy;
    }

    public static List sortCaseSensitive(Collection paths)
    {
        List copy = new ArrayList(paths);
        Collections.sort(copy, CASE_SENSITIVE);

        return copy;
    }

    private final boolean caseInsensitive;

    private PathComparator(boolean caseInsensitive)
    {
        this.caseInsensitive = caseInsensitive;
    }

    public int compareKeys(VfsPath key1, VfsPath key2)
    {
        // The case-insensitive comparator changes separators to spaces and folds case here, via
        // sortKey.
        String key1String = this.caseInsensitive
                ? sortKey(key1)
                : key1.getPath();
        String key2String = this.caseInsensitive
                ? sortKey(key2)
                : key2.getPath();

        return Equality.compare(key1String, key2String);
    }

    public int compare(Object o1, Object o2)
    {
        return compareKeys((VfsPath) o1, (VfsPath) o2);
    }

    // Produces a sort key for the path: a separator is appended, all separators are replaced by
    // spaces and the result is lower-cased, so a directory sorts directly before its children and
    // before siblings that only share its name as a prefix.
    private static String sortKey(VfsPath path)
    {
        // Example: "/a" becomes " a " and "/a/b" becomes " a b ", so "/a" sorts before "/a/b" and
        // before "/ab".
        return (path.getPath() + "/").replace('/', ' ').toLowerCase(Locale.ENGLISH);
    }
}
