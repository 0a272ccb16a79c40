package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a repository that changed on disk, with the kind of its change; a refresh reads the
 * path again.
 */
public final class PathChange {
    @NotNull
    private final VfsPath path;
    private final ChangeKind kind;

    public PathChange(@NotNull VfsPath path, ChangeKind kind) {
        this.path = path;
        this.kind = kind;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    public ChangeKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return path + " (" + kind + ")";
    }
}
