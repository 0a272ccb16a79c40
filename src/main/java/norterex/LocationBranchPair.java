package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable pair of a remote and the SVN branch binding resolved for it.
 */
public class LocationBranchPair {
    private final Remote location;
    private final SvnBranchBinding branch;

    public LocationBranchPair(@NotNull Remote location, @NotNull SvnBranchBinding branch) {
        this.location = location;
        this.branch = branch;
    }

    @NotNull
    public Remote getLocation() {
        return this.location;
    }

    /**
     * The remote of the location, the same as getLocation.
     */
    @NotNull
    public Remote getRemote() {
        return this.location;
    }

    @NotNull
    public SvnBranchBinding getBranch() {
        return this.branch;
    }
}
