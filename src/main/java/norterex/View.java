package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The loaded state of a repository's graph: where HEAD points and the branch it is on. Root
 * anchors are resolved against it.
 */
public interface View {
    /**
     * The node HEAD points to, or null in an empty repository.
     */
    @Nullable
    NodeCacheView getHead();

    /**
     * The branch HEAD is on, or null when HEAD is detached.
     */
    @Nullable
    NodeCacheView getCurrentRef();
}
