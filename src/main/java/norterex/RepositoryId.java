package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository across sessions, for example as the key of its stored session state.
 */
public final class RepositoryId {
    @NotNull
    private final String id;

    public RepositoryId(@NotNull String id) {
        // The id is used by equals and hashCode, so null is rejected here.
        if (id == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.id = id;
    }

    @NotNull
    public static RepositoryId of(@NotNull java.io.File root) {
        // Absolute, so "repo" opened from /a and "/a/repo" give equal ids; symbolic links and ".."
        // are not resolved.
        return new RepositoryId(root.getAbsolutePath());
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepositoryId && id.equals(((RepositoryId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
