package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class CommitRefNode extends TreeNode2 implements NodeData, CommitToFileConverter {
    /**
     * Starts as an immutable empty list; setChildren replaces it with a copy.
     */
    private List children = Collections.emptyList();
    private CommitId ref;
    private final boolean merged;

    public CommitRefNode(CommitId id, String str, CommitRefNode parent, boolean merged) {
        super(id, str, parent);
        this.merged = merged;
    }

    @Override
    protected void updateChildren(List list) {
    }

    @Override
    protected long dateKey() {
        CommitData2 data = (CommitData2) getData();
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
}
