package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sorts the refs of a ref store into local branches, tags and remote-tracking branches.
 */
final class RefCollector {
    private RefCollector() {
    }

    public static void collect(@NotNull List localBranches, @NotNull List tags, @NotNull List remoteBranches, @NotNull RefStore store) {
        // The three lists are filled in place; the store supplies only its repository.
        RefSource.collect(localBranches, tags, remoteBranches, store.getRepository());
    }
}
