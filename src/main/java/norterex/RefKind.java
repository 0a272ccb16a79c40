package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kind of an entry a view selects: a ref of a repository (branch, tag, bookmark, remote
 * branch, stash, HEAD), or the part of the working tree a changed path stands for and how it
 * differs from the index and HEAD.
 */
public enum RefKind {
    HEAD,
    BRANCH,
    BRANCH_CLOSED,
    LOCAL_BRANCH,
    REMOTE_BRANCH,
    REMOTE,
    TAG,
    LOCAL_TAG,
    GLOBAL_TAG,
    BOOKMARK,
    STASH,

    WORKING_TREE,
    DIRECTORY,
    SUBMODULE,
    INDEX_ADDED,
    INDEX_MODIFIED,
    INDEX_REMOVED,
    STAGED_MODIFIED;

    public static Set of(RefKind... kinds) {
        if (kinds.length == 0) {
            // EnumSet.copyOf throws on an empty collection, so no kinds needs its own branch.
            return Collections.unmodifiableSet(EnumSet.noneOf(RefKind.class));
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
    }

    /**
     * Same as of.
     */
    public static Set setOf(RefKind... kinds) {
        return of(kinds);
    }
}
