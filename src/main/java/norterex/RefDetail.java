package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a repository state with whether it is in conflict.
 */
public final class RefDetail {
    @NotNull
    private final NodeCacheView ref;
    private final boolean conflicted;

    public RefDetail(@NotNull NodeCacheView ref, boolean conflicted) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.ref = ref;
        this.conflicted = conflicted;
    }

    public boolean isConflicted() {
        return conflicted;
    }

    @Override
    public String toString() {
        // The ref's text is followed by " (conflicted)" when the ref is in conflict.
        return ref + (conflicted ? " (conflicted)" : "");
    }
}
