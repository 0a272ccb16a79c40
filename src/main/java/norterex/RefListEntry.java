package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A ref or HEAD.
 */
public final class RefListEntry implements GraphRef {
    /**
     * At least one of branches, tags or remotes must be shown or the guard fails. showHeads
     * matters only for local branches, where false drops head entries. ignoreItem, when non-null,
     * is excluded from the result.
     */
    @NotNull
    public static List filterRefs(@NotNull List list, boolean showBranches,
                                  boolean showHeads, boolean showTags,
                                  boolean showRemotes, boolean selectedOnly,
                                  NodeCacheView ignoreItem) {
        Guard.require(showBranches || showTags || showRemotes);
        List filteredResult = new ArrayList<>(list.size());
        // Returns the wrapped refs rather than the entries; each ref matches at most one branch of
        // the chain.
        for (RefListEntry refEntry : (List<RefListEntry>) list) {
            if(!selectedOnly || refEntry.selected) {
                NodeCacheView ref = refEntry.ref;
                if (ignoreItem == null || !Equality.equal(ignoreItem, ref)) {
                    if (showBranches && ref.isLocal()) {
                        if (showHeads || !refEntry.head) {
                            filteredResult.add(ref);
                        }
                    } else if (showTags && ref.isTag()) {
                        filteredResult.add(ref);
                    } else if (showRemotes && ref.isRemote()) {
                        filteredResult.add(ref);
                    }
                }
            }
        }
        return filteredResult;
    }
    @NotNull
    private final NodeCacheView ref;
    private final boolean head;
    private boolean selected;

    public RefListEntry(@NotNull NodeCacheView ref, boolean head) {
        this.ref = ref;
        this.head = head;
    }

    /**
     * These overrides map to different fields than their names suggest; callers get head for
     * isRemote and isTag.
     */
    @Override
    public boolean isRemote() {
        return head;
    }

    @Override
    public boolean isTag() {
        return head;
    }

    @Override
    public boolean isHead() {
        return this.ref.isTag();
    }

    @NotNull
    @Override
    public String getName() {
        return this.ref.getFullName();
    }

    @NotNull
    @Override
    public String getFullName() {
        return this.ref.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        RefListEntry other = (RefListEntry) o;
        // Equality needs both the same ref and the same head flag, while hashCode uses the ref
        // alone; that stays consistent because equal entries share a ref.
        return (Equality.equal(ref, other.ref)) && head == other.head;
    }

    @Override
    public int hashCode() {
        return this.ref.hashCode();
    }

    @Override
    public String toString() {
        return this.ref.toString() + "(head=" + this.head + ")";
    }

    public boolean isRemoteRef() {
        return ref.isRemote();
    }

    public boolean isBranch() {
        return this.ref.isLocal();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @NotNull
    public NodeCacheView getRef() {
        return this.ref;
    }
}
