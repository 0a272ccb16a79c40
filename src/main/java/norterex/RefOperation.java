package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on one Git ref of an SVN mirror repository.
 */
public final class RefOperation {
    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final RefName refName;

    public RefOperation(@NotNull GitSvnRepository repository, @NotNull RefName refName) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (refName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.repository = repository;
        this.refName = refName;
    }

    @Override
    public String toString() {
        // No equals or hashCode is defined, so two operations on the same ref in the same
        // repository are still distinct.
        return "RefOperation(" + refName + " in " + repository + ")";
    }
}
