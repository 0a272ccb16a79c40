package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as a log entry was reached from it: its name, the commit it points at, or null when it
 * points at none, and the path the log was read for.
 */
public final class RefInfo {
    @NotNull
    private final NodeCacheView ref;
    /**
     * Null when the ref points at no commit.
     */
    @Nullable
    private final CommitId target;
    @NotNull
    private final VfsPath path;

    public RefInfo(@NotNull NodeCacheView ref, @Nullable CommitId target, @NotNull VfsPath path) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.ref = ref;
        this.target = target;
        this.path = path;
    }

    @Nullable
    public CommitId getTarget() {
        return target;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    @Override
    public String toString() {
        // The form is ref=target (path), and target prints as "null" when there is none.
        return ref + "=" + target + " (" + path + ")";
    }
}
