package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the refs of a repository know of a branch: the branch it tracks.
 */
public interface RefHolder {

    /**
     * The branch tracked, or null when none is.
     */
    @Nullable
    NodeCacheView getNode();
}
