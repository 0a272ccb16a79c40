package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The HEAD saved with a merge in progress: either symbolic, naming the branch it points to, or
 * detached, holding the commit id.
 */
public final class SavedState {
    /**
     * Exactly one of ref and id is set; each constructor fills one and leaves the other null.
     */
    @Nullable
    private final RefName ref;
    @Nullable
    private final ObjectKey id;

    public SavedState(@NotNull RefName ref) {
        // Checked here as well, because the annotation alone does not stop a null.
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.ref = ref;
        this.id = null;
    }

    public SavedState(@NotNull ObjectKey id) {
        if (id == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.ref = null;
        this.id = id;
    }

    public boolean isSymbolic() {
        return ref != null;
    }

    public boolean isId() {
        return id != null;
    }

    /**
     * The branch HEAD points to; null unless the state is symbolic.
     */
    @Nullable
    public RefName getRef() {
        return ref;
    }

    /**
     * The commit HEAD points at; null unless the state is detached.
     */
    @Nullable
    public ObjectKey getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SavedState)) {
            return false;
        }
        SavedState other = (SavedState) o;
        // A symbolic state never equals a detached one, since one field is null on each side.
        return java.util.Objects.equals(ref, other.ref) && java.util.Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(ref, id);
    }

    @Override
    public String toString() {
        // Detached states print the commit id; symbolic states print the branch name.
        return ref != null ? "symbolic " + ref.getName() : "id " + id;
    }
}
