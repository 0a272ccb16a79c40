package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selectable node for a ref.
 */
public class LocalRefNode implements Anchor {
    @NotNull
    private final NodeCacheView ref;

    /**
     * Create a node from a ref.
     *
     * @param ref the target, either a local ref, a remote ref, or a tag
     */
    public static Anchor forRef(@NotNull NodeCacheView ref) {
        return new LocalRefNode(ref);
    }
    
    LocalRefNode(@NotNull NodeCacheView ref) {
        this.ref = ref;
    }

    /**
     * Sorts by full name while the label shows the short name.
     */
    public final String getSortKey() {
        return ref.getFullName();
    }

    public String getLabel(boolean lowContrast) {
        return ref.getName();
    }

    public String getUrl() {
        // The URL is built from the full name and also serves as toString.
        return "ref://" + ref.getFullName();
    }

    @Override
    public final String toString() {
        return getUrl();
    }

    @Override
    public final int hashCode() {
        return ref.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        LocalRefNode rhs = (LocalRefNode) obj;
        return Equality.equal(ref, rhs.ref);
    }

    @NotNull
    public final NodeCacheView getRef() {
        return this.ref;
    }
}
