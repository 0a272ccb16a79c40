package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits known to be unpushed, keyed by their id as {@link CommitData2#getSha()} gives it.
 * Shared by all windows of the process.
 */
public final class UnpushedCheck {
    private static final Set unpushed = Collections.synchronizedSet(new HashSet());

    private UnpushedCheck() {
    }

    /**
     * Records whether the commit is unpushed: a push or a newly read remote ref clears it, a new
     * local commit sets it.
     */
    public static void setUnpushed(@NotNull CommitId sha, boolean isUnpushed) {
        if (sha == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (isUnpushed) {
            unpushed.add(sha);
        } else {
            unpushed.remove(sha);
        }
    }

    public static boolean isUnpushed(@NotNull CommitId sha) {
        if (sha == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return unpushed.contains(sha);
    }
}
