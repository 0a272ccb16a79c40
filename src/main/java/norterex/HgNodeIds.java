package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

/**
 * Conversions from the changeset ids of hg4j to the program's commit ids.
 */
public final class HgNodeIds {
    /**
     * Holds only static conversions and is never instantiated.
     */
    private HgNodeIds() {
    }

    /**
     * Delegates to CommitIds.fromNodeid, so ids made here match those that CommitIds makes from
     * the same Nodeid.
     */
    @NotNull
    public static CommitId wrap(@NotNull Nodeid nodeid) {
        return CommitIds.fromNodeid(nodeid);
    }
}
