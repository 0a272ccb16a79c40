package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node of a commit tree: a commit id with a label, the node it hangs under, and the data loaded
 * for it. Subclasses keep their own children and say how they sort by date.
 */
public abstract class CommitTreeNode {
    @Nullable
    private final CommitId id;
    @Nullable
    private final String label;
    @Nullable
    private final CommitTreeNode parent;
    @Nullable
    private Object data;

    protected CommitTreeNode(@Nullable CommitId id, @Nullable String label, @Nullable CommitTreeNode parent) {
        this.id = id;
        this.label = label;
        this.parent = parent;
    }

    /**
     * Called with the new children whenever they are replaced.
     */
    protected abstract void updateChildren(List list);

    /**
     * The key the node sorts by in date order.
     */
    protected abstract long dateKey();

    @Nullable
    public CommitId getId() {
        return id;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public CommitTreeNode getParent() {
        return parent;
    }

    /**
     * The data loaded for the commit, or null before it is loaded.
     */
    @Nullable
    public Object getData() {
        return data;
    }

    public void setData(@Nullable Object data) {
        this.data = data;
    }

    /**
     * The items as a read-only list, in their order.
     */
    @NotNull
    public static List of(@NotNull Collection items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }

    /**
     * The items with every item that is itself a collection replaced by its elements, in order.
     */
    @NotNull
    public static List flatten(@NotNull Collection items) {
        List result = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            if (item instanceof Collection) {
                result.addAll(flatten((Collection) item));
            } else {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A new list of the items, which the caller may change.
     */
    @NotNull
    public static List listOf(@NotNull Collection items) {
        return new ArrayList(items);
    }

    /**
     * A new list of the items, which the caller may change.
     */
    @NotNull
    public static List wrap(@NotNull Collection items) {
        return new ArrayList(items);
    }
}
