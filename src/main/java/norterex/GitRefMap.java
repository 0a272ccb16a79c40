package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Ref map whose keys are NodeCacheView instances; refNameOf casts, so any other key type throws
 * ClassCastException.
 */
public final class GitRefMap extends RefTargetMap {

    /**
     * A null map signals that no refs were chosen; see RefTargetMap.getRefs and buildRefSpecs.
     */
    public static GitRefMap empty() {
        return new GitRefMap(null, false);
    }

    public static GitRefMap of(Map refToTargetBranchName, boolean configureTracking) {
        return new GitRefMap(refToTargetBranchName, configureTracking);
    }

    private GitRefMap(Map refToTargetBranchName, boolean configureTracking) {
        super(refToTargetBranchName, configureTracking);
    }

    protected String nameOf(@NotNull NodeCacheView ref) {
        return ref.getName();
    }

    @Override
    protected String refNameOf(Revision ref) {
        return nameOf((NodeCacheView) ref);
    }

}
