package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the data a RootDataProvider caches for one repository root.
 */
interface RootDataLoader {
    /**
     * The data of the root, refreshed from its files: the previous data when given, else new data;
     * null when the loader does not take the root.
     */
    @Nullable
    HgChangesetCache load(@NotNull RepoEntry entry, @NotNull File root, @Nullable HgChangesetCache previous, @NotNull Cancellable abort);
}
