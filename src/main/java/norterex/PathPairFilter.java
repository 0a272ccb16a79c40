package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public final class PathPairFilter implements PathPairPredicate, ModifiedFileFilter {

    /**
     * Empty key sets together with requireBoth make this match nothing.
     */
    public static final PathPairFilter NEVER = new PathPairFilter(Collections.emptySet(), Collections.emptySet(), true);
    private final Set leftKeys;
    private final Set rightKeys;
    private final boolean requireBoth;

    public PathPairFilter(Set leftKeys, Set rightKeys, boolean requireBoth) {
        // Null key sets become empty, so that side never matches.
        this.leftKeys = leftKeys != null ? leftKeys : Collections.emptySet();
        this.rightKeys = rightKeys != null ? rightKeys : Collections.emptySet();
        this.requireBoth = requireBoth;
    }

    public boolean matches(PathEntry left, StatusFlags right) {
        boolean leftOk = left != null && leftKeys.contains(left.getKey());
        boolean rightOk = right != null && rightKeys.contains(right.getKey());
        // A null entry counts as not matching on its side.
        return requireBoth ? leftOk && rightOk : leftOk || rightOk;
    }

    /**
     * The same test for a file of a view: the kinds of its index change against the left keys, its
     * working tree state against the right keys.
     */
    public boolean matches(Collection indexKinds, StatusFlags right) {
        boolean leftOk = false;
        for (Object kind : indexKinds) {
            leftOk |= kind != null && leftKeys.contains(kind);
        }
        boolean rightOk = right != null && rightKeys.contains(right.getKey());
        return requireBoth ? leftOk && rightOk : leftOk || rightOk;
    }

    /**
     * The same test for a scanned file: its index status against the left keys and its working
     * tree state against the right keys, matched by name (an index status X also by the ref kind
     * INDEX_X).
     */
    public boolean accept(IndexInfo indexInfo, WorkingTreeInfo workingTreeInfo) {
        boolean leftOk = indexInfo != null && indexInfo.getStatus() != null && (containsName(leftKeys, indexInfo.getStatus().name())
                || containsName(leftKeys, "INDEX_" + indexInfo.getStatus().name()));
        boolean rightOk = workingTreeInfo != null && workingTreeInfo.getState() != null
                && containsName(rightKeys, workingTreeInfo.getState().name());
        return requireBoth ? leftOk && rightOk : leftOk || rightOk;
    }

    private static boolean containsName(Set keys, String name) {
        for (Object key : keys) {
            if (key instanceof Enum ? ((Enum) key).name().equals(name) : String.valueOf(key).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
