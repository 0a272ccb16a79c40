package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A commit named by its object id, as a ref resolves to it.
 */
public final class CommitName {
    @NotNull
    private final ObjectKey key;

    private CommitName(@NotNull ObjectKey key) {
        this.key = key;
    }

    @NotNull
    public static CommitName of(@NotNull ObjectKey key) {
        // Checked here because the private constructor takes the key unchecked, and of is the only
        // way to build one.
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new CommitName(key);
    }

    @NotNull
    public ObjectKey getKey() {
        return key;
    }

    @NotNull
    public ObjectId toObjectId() {
        return key.getId();
    }

    /**
     * Equal exactly when the keys are equal, which matches hashCode.
     */
    public boolean equals(Object o) {
        return o instanceof CommitName && key.equals(((CommitName) o).key);
    }

    public int hashCode() {
        return key.hashCode();
    }

    public String toString() {
        return key.toString();
    }
}
