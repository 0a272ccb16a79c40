package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One conflicted path of the index with its state.
 */
final class ConflictEntry {
    @NotNull
    private final VfsPath path;
    @NotNull
    private final ConflictState state;

    /**
     * ConflictIndex.create builds these from an index path and a state it has just made.
     */
    ConflictEntry(@NotNull VfsPath path, @NotNull ConflictState state) {
        this.path = path;
        this.state = state;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    @NotNull
    public ConflictState getState() {
        return state;
    }
}
