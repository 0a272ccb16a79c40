package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectStates {

    public static @Nullable ProjectState forRepository(@NotNull PathInfoMap pathInfoMap) {
        return buildState(RefName.HEAD, pathInfoMap);
    }

    public static @Nullable ProjectState forBranch(@NotNull NodeCacheView branch, @NotNull PathInfoMap pathInfoMap) {
        // Only branches and tags are accepted.
        Guard.require(branch.isBranch() || branch.isTag());
        RefName refName = NodeCacheView.toRefName(branch);
        return buildState(refName, pathInfoMap);
    }

    public static @Nullable ProjectState forTrackedBranch(NodeCacheView branch, PathInfoMap pathInfoMap) {
        RefName refName = NodeCacheView.toRefName(branch);
        // Refs missing from the map yield null rather than a state.
        if (!pathInfoMap.keys(true).contains(refName)) {
            return null;
        }

        RepositoryType root = pathInfoMap.getType(refName);
        // A tracked branch is never reported as detached.
        boolean detached = false;
        boolean bare = pathInfoMap.isFixed(refName);
        Long version = pathInfoMap.getLength(refName);

        return new ProjectState(root, detached, bare, version);
    }

    private static @Nullable ProjectState buildState(RefName refName, PathInfoMap pathInfoMap) {
        if (!pathInfoMap.keys(true).contains(refName)) {
            return null;
        }

        RepositoryType root = pathInfoMap.getType(refName);
        // A state whose ref has a target and is writable is never detached; otherwise the hidden
        // flag decides.
        boolean detached = pathInfoMap.getTarget(refName) != null && pathInfoMap.isWritable(refName) ?
                false :
                pathInfoMap.isHidden(refName);
        boolean bare = pathInfoMap.isFixed(refName);
        Long version = pathInfoMap.getLength(refName);

        return new ProjectState(root, detached, bare, version);
    }

}
