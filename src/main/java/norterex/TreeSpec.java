package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names the tree to read files from: the tree of a revision, the tree of the commit that a ref
 * points to, or EMPTY for no tree at all.
 */
public final class TreeSpec {
    /**
     * No tree: every path is missing in it.
     */
    public static final TreeSpec EMPTY = new TreeSpec(null, null);

    @Nullable
    private final CommitId revision;
    @Nullable
    private final NodeCacheView ref;

    /**
     * At most one field is set. Both are null only for EMPTY, since the factories reject null.
     */
    private TreeSpec(@Nullable CommitId revision, @Nullable NodeCacheView ref) {
        this.revision = revision;
        this.ref = ref;
    }

    @NotNull
    public static TreeSpec of(@NotNull CommitId revision) {
        // Checked at run time too, because the annotation alone does not stop a null.
        if (revision == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new TreeSpec(revision, null);
    }

    @NotNull
    public static TreeSpec of(@NotNull NodeCacheView ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new TreeSpec(null, ref);
    }

    /**
     * The revision whose tree is meant, or null when a ref names it.
     */
    @Nullable
    public CommitId getRevision() {
        return revision;
    }

    /**
     * The ref whose commit's tree is meant, or null when a revision names it.
     */
    @Nullable
    public NodeCacheView getRef() {
        return ref;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TreeSpec)) {
            return false;
        }
        TreeSpec other = (TreeSpec) o;
        // Compares both fields, so two specs made separately for the same revision or ref are
        // equal. EMPTY equals only specs with both fields null, and no factory makes one.
        return java.util.Objects.equals(revision, other.revision) && java.util.Objects.equals(ref, other.ref);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(revision, ref);
    }

    @Override
    public String toString() {
        // EMPTY is tested by identity; any other spec prints the one field it holds.
        return this == EMPTY ? "<empty>" : revision != null ? String.valueOf(revision) : String.valueOf(ref);
    }
}
