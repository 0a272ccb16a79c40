package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A queue of paths.
 */
class PathQueue implements RecordHandler {
    private final Map paths = new HashMap();

    @Override
    public String toString() {
        return paths.toString();
    }

    /**
     * The entry must lie under the path; it is then stored under that path.
     */
    public void handle(VfsPath path, ScanPath entry) {
        Guard.require(path.isAncestorOrSelf(entry.getPath()));
        addAll(path, Collections.singleton(entry));
    }

    /**
     * Returns the smallest key in case-sensitive order, or null when the queue is empty.
     */
    @Nullable
    public VfsPath firstPath() {
        final List keys = new ArrayList(paths.keySet());
        if (keys.isEmpty()) return null;
        Collections.sort(keys, PathComparator.CASE_SENSITIVE);
        return (VfsPath) keys.get(0);
    }

    /**
     * Returns an empty list for an unknown ancestor. Unless remove is true, the entries stay
     * queued.
     */
    public List take(VfsPath ancestor, boolean remove) {
        final ScanPaths list = (ScanPaths) paths.get(ancestor);
        if (list == null) {
            return Collections.emptyList();
        }
        final List value = list.toList();
        if (remove) {
            paths.remove(ancestor);
        }
        return value;
    }

    /**
     * Fails on the first path outside the ancestor, and entries added before it stay in place.
     */
    public void addAll(VfsPath ancestor, Collection scanned) {
        for (ScanPath p : (Collection<ScanPath>) scanned) {
            if (!ancestor.isAncestorOrSelf(p.getPath())) {
                throw new CheckFailedException(ancestor + " " + p);
            }
            ScanPaths rs = (ScanPaths) paths.get(ancestor);
            if (rs == null) {
                rs = new ScanPaths();
                paths.put(ancestor, rs);
            }
            rs.add(p);
        }
    }
}
