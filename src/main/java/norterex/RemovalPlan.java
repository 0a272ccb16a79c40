package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a removal works on: the status of the requested paths, each either a file with its change
 * or a directory with its state, in path order so that a directory comes before what lies in it.
 */
final class RemovalPlan {
    @NotNull
    private final StatusMap status;
    @NotNull
    private final List paths;

    private RemovalPlan(@NotNull StatusMap status) {
        this.status = status;
        // The paths are sorted once here; getPaths returns this same list every time.
        this.paths = PathComparator.sortCaseSensitive(status.getKeys());
    }

    /**
     * Limits the queried status to the requested paths.
     */
    @NotNull
    public static RemovalPlan plan(@NotNull StatusQuery query, @NotNull Set paths) {
        return new RemovalPlan(StatusMap.create(query, paths));
    }

    @NotNull
    public List getPaths() {
        return paths;
    }

    /**
     * A path is a file when the status knows a file change for it; otherwise only its entry is
     * known, which is that of a directory.
     */
    public boolean isFile(@NotNull VfsPath path) {
        return status.getChange(path) != null;
    }

    public FileChange getFileInfo(@NotNull VfsPath path) {
        // Call only for a path that isFile accepts; for a directory the change is null.
        return Guard.requireNonNull(status.getChange(path));
    }

    public FileEntry getDirectoryEntry(@NotNull VfsPath path) {
        // Call only for a path that isFile rejects; the entry is what is known about the
        // directory.
        return Guard.requireNonNull(status.getEntry(path));
    }
}
