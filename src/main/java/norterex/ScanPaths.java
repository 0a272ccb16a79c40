package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The paths of one scan in the order they were added; a path added twice is kept once. As a path
 * map it gives the depth of each path, the deepest one where a path was added with several.
 */
final class ScanPaths extends PathMap {
    private final List paths = new ArrayList();

    public ScanPaths() {
    }

    public ScanPaths(PathNormalizer normalizer) {
        super(normalizer);
    }

    public void add(ScanPath path) {
        // Compared by ScanPath.equals, so one path added at two depths is listed twice, while the
        // map keeps a single entry.
        if (!paths.contains(path)) {
            paths.add(path);
            // The first addition finds no depth yet; later ones keep the deeper of the two.
            put(path.getPath(), Depth.max((Depth) get(path.getPath()), path.getDepth()));
        }
    }

    /**
     * Adds each of the scan paths in the order the collection gives them.
     */
    public void addEntries(java.util.Collection entries) {
        for (Object entry : entries) {
            add((ScanPath) entry);
        }
    }

    /**
     * Read-only view of the paths.
     */
    public List getPaths() {
        return Collections.unmodifiableList(paths);
    }

    /**
     * A copy of the paths that the caller may change.
     */
    public List toList() {
        // Changes to the copy do not reach this object.
        return new ArrayList(paths);
    }

    @Override
    public String toString() {
        return paths.toString();
    }
}
