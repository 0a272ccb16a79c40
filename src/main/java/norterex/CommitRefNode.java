package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public final class CommitRefNode extends CommitTreeNode implements NodeData, CommitToFileConverter {
    /**
     * Starts as an immutable empty list; setChildren replaces it with a copy.
     */
    private List children = Collections.emptyList();
    /** The parent nodes linked to this node, in link order. */
    private List parents = Collections.emptyList();
    private CommitId ref;
    private final boolean merged;
    private static final AtomicInteger nextIndex = new AtomicInteger();
    private final int index = nextIndex.getAndIncrement();

    public CommitRefNode(CommitId id, String str, CommitRefNode parent, boolean merged) {
        super(id, str, parent);
        this.merged = merged;
    }

    @Override
    protected void updateChildren(List list) {
    }

    @Override
    protected long dateKey() {
        LogEntry data = (LogEntry) getData();
        if (data == null) {
            // No data sorts after everything; data without a date sorts before everything.
            return Long.MAX_VALUE;
        }
        Date date = data.getDate();
        if (date == null) {
            return Long.MIN_VALUE;
        }
        return date.getTime();
    }

    public String toString() {
        CommitId id = getId();
        String value = id != null ? id.getValue() : "null";
        return value + " [" + getLabel() + "]";
    }

    public List getChildren() {
        // Callers get a read-only view; changes go through setChildren, which copies its input.
        List list = Collections.unmodifiableList(this.children);
        if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return list;
    }

    void setChildren(List list) {
        if (list == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Copied so later changes to the caller's list do not leak into this node.
        this.children = new ArrayList(list);
    }

    public CommitId getRef() {
        return this.ref;
    }

    public void setRef(CommitId commitId) {
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.ref = commitId;
    }

    public boolean isMerged() {
        return this.merged;
    }

    /**
     * The commit of the row.
     */
    public CommitId getStatus() {
        return getId();
    }

    /**
     * The ids of the nodes, without null ids.
     */
    public static Set idsOf(Collection nodes) {
        Set ids = new HashSet();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            CommitId id = ((CommitRefNode) it.next()).getId();
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The commit ids of the refs, which are nodes or commit ids; null when refs is null.
     */
    public static Set nodeSetOf(@Nullable Collection refs) {
        if (refs == null) {
            return null;
        }
        Set ids = new HashSet();
        for (Iterator it = refs.iterator(); it.hasNext(); ) {
            Object ref = it.next();
            CommitId id = ref instanceof CommitRefNode ? ((CommitRefNode) ref).getId() : (CommitId) ref;
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Adds the parent to this node's links.
     */
    void linkTo(CommitRefNode parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (!this.parents.contains(parent)) {
            List list = new ArrayList(this.parents);
            list.add(parent);
            this.parents = list;
        }
    }

    /**
     * The parent nodes linked to this node, in link order.
     */
    public List getParents() {
        return Collections.unmodifiableList(this.parents);
    }

    /**
     * The commit ids of the parent nodes, in link order.
     */
    public List getParentIds() {
        List ids = new ArrayList();
        for (Iterator it = this.parents.iterator(); it.hasNext(); ) {
            ids.add(((CommitRefNode) it.next()).getId());
        }
        return ids;
    }

    /**
     * The commit that merge and cherry-pick take for this row; null for the node without a
     * commit.
     */
    @Nullable
    public CommitId getParentShas() {
        return getId();
    }

    public CommitId getCommitId() {
        return getId();
    }

    /**
     * The loaded entry of the commit, or null before it is loaded.
     */
    @Nullable
    public LogEntry getEntry() {
        return (LogEntry) getData();
    }

    @Nullable
    public LogEntry getCommitData() {
        return getEntry();
    }

    /**
     * The label, or the commit id when the node has no label.
     */
    public String getName() {
        String label = getLabel();
        if (label != null) {
            return label;
        }
        CommitId id = getId();
        return id != null ? id.getValue() : "";
    }

    /**
     * The order in which the node was created; the log creates nodes as it loads commits.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Whether the commit is in the shallow set of the repository.
     */
    public boolean isShallow() {
        return this.merged;
    }
}
