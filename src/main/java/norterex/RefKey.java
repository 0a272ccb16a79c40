package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name a node of the ref tree is cached under: a remote, or the folder a branch is grouped
 * under. Keys are equal when their names are.
 */
public final class RefKey {
    @NotNull
    private final String name;

    public RefKey(@NotNull String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so a remote and a folder with the same name share one cache entry.
        return o instanceof RefKey && name.equals(((RefKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
