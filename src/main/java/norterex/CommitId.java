package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The id of a commit (or another object) of a Git or Mercurial repository, held as its lower-case
 * hex text. Two ids are equal when their text is.
 */
public final class CommitId implements Comparable {
    @NotNull
    private final String value;

    /**
     * This constructor checks only for null. CommitIds.parse is the path that also checks the hex
     * form.
     */
    CommitId(@NotNull String value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Lower-casing makes ids that differ only in letter case equal, for example "A1B2" and
        // "a1b2".
        this.value = value.toLowerCase();
    }

    @NotNull
    public String getValue() {
        return value;
    }

    @NotNull
    public String getName() {
        return value;
    }

    @NotNull
    public String getSha() {
        return value;
    }

    @NotNull
    public String getId() {
        return value;
    }

    @NotNull
    public String getHash() {
        return value;
    }

    @NotNull
    public String asString() {
        return value;
    }

    /**
     * Whether the id names a commit: the all-zero id, which Git and Mercurial use for "no commit",
     * does not.
     */
    public boolean isCommitted() {
        // Returns at the first digit other than '0'.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public ObjectId toObjectId() {
        // Works only for a full 40-digit id. JGit rejects any other text.
        return ObjectId.fromString(value);
    }

    /**
     * Orders ids by their text. Because values are always lower-case, the ordering agrees with
     * equals.
     */
    public int compareTo(Object o) {
        return value.compareTo(((CommitId) o).value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommitId && value.equals(((CommitId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
