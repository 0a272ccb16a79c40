package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branch a repository has checked out, held by its full name ("refs/heads/main"); the name is
 * the full name without the "refs/heads/" prefix.
 */
public final class Branch implements HgBranch {
    @NotNull
    private final String fullName;

    public Branch(@NotNull String fullName) {
        if (fullName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.fullName = fullName;
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    @NotNull
    public String getName() {
        // A name outside the heads prefix is returned in full.
        return fullName.startsWith(NodeCacheView.HEADS) ? fullName.substring(NodeCacheView.HEADS.length()) : fullName;
    }

    @Override
    public boolean equals(Object o) {
        // Compares full names, so "refs/heads/x" and "x" are different branches.
        return o instanceof Branch && fullName.equals(((Branch) o).fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    @Override
    public String toString() {
        return fullName;
    }
}
