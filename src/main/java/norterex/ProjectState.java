package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encapsulates head repository state.
 */
public final class ProjectState {

    private final @NotNull RepositoryType root;
    private final boolean detached;
    private final boolean bare;
    private final @Nullable Long version;

    /**
     * Two nulls are equivalent; a null and a non-null are not.
     */
    public static boolean equivalent(@Nullable ProjectState s1, @Nullable ProjectState s2) {
        int compare = Equality.compareNulls(s1, s2);
        if (compare != 0) {
            return false;
        }

        if (s1 == null || s2 == null) {
            return true;
        }

        if (!Equality.equal(s1.root,     s2.root)) {
            return false;
        }
        if (s1.detached != s2.detached) {
            return false;
        }
        if (s1.bare     != s2.bare) {
            return false;
        }
        if (!Equality.equal(s1.version,  s2.version)) {
            return false;
        }

        return true;
    }

    public ProjectState(RepositoryType root, boolean detached, boolean bare, @Nullable Long version) {
        this.root = root;
        this.detached = detached;
        this.bare = bare;
        this.version = version;
    }

    public RepositoryType getRoot() {
        return root;
    }

    public boolean isDetached() {
        return detached;
    }

    public boolean isBare() {
        return bare;
    }

    public @Nullable Long getVersion() {
        return version;
    }

    public boolean hasNoVersion() {
        return version == null;
    }

}
