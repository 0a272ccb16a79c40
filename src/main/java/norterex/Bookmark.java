package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Mercurial bookmark: a name that points at one changeset.
 */
public final class Bookmark {
    @NotNull
    private final Name name;
    @NotNull
    private final CommitId commitId;

    public Bookmark(@NotNull String name, @NotNull CommitId commitId) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The string is wrapped in a Name, so its short name can be taken without the path.
        this.name = new Name(name);
        this.commitId = commitId;
    }

    @NotNull
    public Name getName() {
        return name;
    }

    @NotNull
    public CommitId getCommitId() {
        return commitId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        return name.equals(other.name) && commitId.equals(other.commitId);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals: the name and the commit.
        return name.hashCode() * 31 + commitId.hashCode();
    }

    @Override
    public String toString() {
        return name + "@" + commitId;
    }

    /**
     * The name of a bookmark; a name given with a path ("remote/feature") has the last part as its
     * short name.
     */
    public static final class Name {
        @NotNull
        private final String fullName;

        Name(@NotNull String fullName) {
            this.fullName = fullName;
        }

        @NotNull
        public String getShortName() {
            // Only the last slash counts: "a/b/c" gives "c". A name ending in a slash gives an
            // empty short name.
            int slash = fullName.lastIndexOf('/');
            return slash >= 0 ? fullName.substring(slash + 1) : fullName;
        }

        @Override
        public boolean equals(Object o) {
            // Equality goes by the full name, so "origin/x" and "x" differ even though their short
            // names match.
            return o instanceof Name && fullName.equals(((Name) o).fullName);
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
}
