package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies an svn remote of a Git repository by the name of its config subsection, for example
 * "svn". It keys the remote registry and the per-remote settings, and prints as that name.
 */
public final class RepositoryType {
    /** The remote that is used when nothing else is configured. */
    public static final RepositoryType SVN = new RepositoryType("svn");

    @NotNull
    private final String name;

    public RepositoryType(@NotNull String name) {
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
        // Equality and hash go by name only. Two instances made from the same name, including
        // "svn" and SVN, key the same remote.
        return this == o || (o instanceof RepositoryType && name.equals(((RepositoryType) o).name));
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
