package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Ref map keyed by RevisionAlias; keys of any other type fail the cast in refNameOf.
 */
public final class BranchNameMap extends RefTargetMap {

    public BranchNameMap(Map refToTargetBranchName, boolean configureTracking) {
        super(refToTargetBranchName, configureTracking);
    }

    protected String branchName(@NotNull RevisionAlias ref) {
        return ref.getName();
    }

    @Override
    protected String refNameOf(Revision ref) {
        return branchName((RevisionAlias) ref);
    }

}
