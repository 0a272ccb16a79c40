package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The paths a status scan reports: each given path with the depth below it that is taken in.
 * The scan starts at the root, the deepest path that lies above all of them.
 */
public final class PathFilter {
    @NotNull
    private final List<PathDepth> paths;
    @NotNull
    private final VfsPath root;

    private PathFilter(@NotNull List<PathDepth> paths) {
        // A copy, so later changes to the caller's list do not alter the filter.
        this.paths = Collections.unmodifiableList(new ArrayList<PathDepth>(paths));
        // The root is computed once; with no paths it is VfsPath.ROOT.
        this.root = findRoot(paths);
    }

    @NotNull
    public static PathFilter of(@NotNull PathDepth... paths) {
        return new PathFilter(Arrays.asList(paths));
    }

    @NotNull
    public VfsPath getRoot() {
        return root;
    }

    /**
     * True when one of the paths takes in the given path at its depth.
     */
    public boolean contains(@NotNull VfsPath path) {
        // One covering path is enough, so the order of the paths does not change the answer.
        for (PathDepth pathDepth : paths) {
            if (PathDepth.covers(pathDepth.getPath(), pathDepth.getDepth(), path, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Climbs the first path's parents until every path lies below it. For example, a/b/c and a/b/d
     * give a/b, and adding x climbs further toward ROOT.
     */
    private static VfsPath findRoot(List<PathDepth> paths) {
        VfsPath result = null;
        for (PathDepth pathDepth : paths) {
            VfsPath path = pathDepth.getPath();
            if (result == null) {
                result = path;
                continue;
            }
            while (!result.isAncestorOrSelf(path)) {
                VfsPath parent = result.getParent();
                // Ran past the top without finding a common ancestor, so the whole tree is the
                // root.
                if (parent == null) {
                    return VfsPath.ROOT;
                }
                result = parent;
            }
        }
        return result != null ? result : VfsPath.ROOT;
    }

    @Override
    public String toString() {
        return paths.toString();
    }
}
