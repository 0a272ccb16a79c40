package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a tree walk through exactly one path: the entry of the path itself and the trees that
 * lead to it.
 */
public final class ExactPathFilter extends TreeFilter {
    @NotNull
    private final String path;

    private ExactPathFilter(@NotNull String path) {
        this.path = path;
    }

    /** The filter of a path relative to the tree's root, with "/" between its names. */
    @NotNull
    public static ExactPathFilter create(@NotNull String path) {
        return new ExactPathFilter(path);
    }

    /** Whether the walk stands on the path itself. */
    public boolean isTarget(@NotNull TreeWalk walk) {
        return path.equals(walk.getPathString());
    }

    @Override
    public boolean include(TreeWalk walk) {
        String current = walk.getPathString();
        // Ancestors pass so the walk can reach the path; the "/" keeps "a/b" out when the path is
        // "a/bc".
        return path.equals(current) || path.startsWith(current + "/");
    }

    @Override
    public boolean shouldBeRecursive() {
        return false;
    }

    @Override
    public TreeFilter clone() {
        // Returning this is possible because the filter's only state is its final path.
        return this;
    }

    @Override
    public String toString() {
        return "EXACT(" + path + ")";
    }
}
