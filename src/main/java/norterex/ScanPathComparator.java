package norterex;

import java.util.Comparator;

/**
 * Orders scan paths by their paths, in the given path order, then by depth.
 */
final class ScanPathComparator implements Comparator {
    private final Comparator pathComparator;

    public ScanPathComparator(Comparator pathComparator) {
        this.pathComparator = pathComparator;
    }

    public int compare(Object o1, Object o2) {
        ScanPath first = (ScanPath) o1;
        ScanPath second = (ScanPath) o2;
        // Paths decide first; the depth only breaks ties.
        int result = pathComparator.compare(first.getPath(), second.getPath());
        if (result != 0) {
            return result;
        }
        // Subtracting the indexes is safe because they are small. A depth missing from ALL gives
        // -1 and sorts first.
        return Depth.ALL.indexOf(first.getDepth()) - Depth.ALL.indexOf(second.getDepth());
    }
}
