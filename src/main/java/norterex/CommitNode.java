package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CommitNode implements GraphRow, DetailsPanelSelection, FilterableRow, RowContext {
    private final Commit node;
    private boolean marked;

    public CommitNode(Commit node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.node = node;
        // Stores this wrapper on the commit; getChildIds and parents read it back, so every
        // related commit must already be wrapped.
        node.setData(this);
    }

    public List getChildIds() {
        List children = new ArrayList();
        // The commit's parents are the rows its lines lead down to.
        Iterator it = this.node.getLines().iterator();
        while (it.hasNext()) {
            // The cast yields null for a child commit whose data was never set.
            children.add((CommitNode) ((Commit) it.next()).getRow());
        }
        return children;
    }

    public CommitId getCommitId() {
        return nodeData().getId();
    }

    public String refName() {
        CommitId id = getCommitId();
        return id != null ? id.getValue() : null;
    }

    public String getSubject() {
        LogEntry data = (LogEntry) nodeData().getData();
        return data != null ? data.getSubject() : null;
    }

    public String getRefName() {
        LogEntry data = (LogEntry) nodeData().getData();
        return data != null ? data.getRefName() : null;
    }

    public String getDisplayName() {
        LogEntry data = (LogEntry) nodeData().getData();
        // Despite the name, this returns the commit's svn id.
        return data != null ? data.getCommit().getSvnId() : null;
    }

    public List getParentIds() {
        // Parent ids come from the ref node's children list.
        List children = nodeData().getChildren();
        if (children == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return children;
    }

    public Commit getNode() {
        return this.node;
    }

    public String label() {
        String name = nodeData().getName();
        if (name == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return name;
    }

    public String toString() {
        return this.node.toString();
    }

    public List parents() {
        List parents = new ArrayList();
        Iterator it = this.node.getParents().iterator();
        while (it.hasNext()) {
            parents.add((CommitNode) ((Commit) it.next()).getRow());
        }
        return parents;
    }

    public CommitRefNode nodeData() {
        // Fails fast when the commit has no tree node attached.
        CommitRefNode nodeData = (CommitRefNode) this.node.getTreeNode();
        if (nodeData == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return nodeData;
    }

    public LogEntry commit() {
        return (LogEntry) nodeData().getData();
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean hasRef() {
        return findLocalRef() != null;
    }

    public RefListEntry findLocalRef() {
        // Returns the first ref that reports isRemote, despite the method name; hasRef depends on
        // this.
        for (RefListEntry ref : (List<RefListEntry>) nodeData().getChildren()) {
            if (ref.isRemote()) {
                return ref;
            }
        }
        return null;
    }

    /**
     * The subject of the commit, as the row shows it.
     */
    public String getTitle() {
        return getSubject();
    }

    public String getLabel() {
        return label();
    }

    public Commit getLayout() {
        return this.node;
    }

    public Commit getCommit() {
        return this.node;
    }

    /**
     * Commit rows use the font of the table.
     */
    public org.eclipse.swt.graphics.Font getFont() {
        return null;
    }

    /**
     * The subject, or for a commit whose data is not loaded its name.
     */
    public String getText() {
        String subject = getSubject();
        return subject != null ? subject : StringUtil.nullToEmpty(nodeData().getName());
    }
}
