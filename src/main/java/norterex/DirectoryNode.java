package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A directory in the tree, holding its child nodes and its subdirectories. Readers and mutators
 * call assertLockHeld on the repository, and mutators also synchronize on this instance.
 */
class DirectoryNode {
    /**
     * Only advanced while VcsModel.assertionsEnabled is set. Otherwise every id stays 0.
     */
    private static long idCounter = 0L;

    /**
     * Creates the root directory. node must be non-null and on a root branch, and reference must
     * point at that same branch. The directory's own branch is always VfsPath.ROOT.
     */
    public static DirectoryNode create(final VcsNode node, final NodeRef reference) {
        if (reference == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        Guard.require(node.getBranch().isRoot());
        Guard.require(reference.getBranch().equals(node.getBranch()));
        return new DirectoryNode(null, reference, node, VfsPath.ROOT);
    }

    /**
     * The new directory takes node's branch as its own. It is not added to parent here: the caller
     * must call addSubdirectory, which checks that getParent() is that parent.
     */
    public static DirectoryNode createChild(final DirectoryNode parent, final NodeRef reference, final VcsNode node) {
        if (reference == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (node == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final DirectoryNode directoryNode = new DirectoryNode(parent, reference, node, node.getBranch());
        if (directoryNode == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return directoryNode;
    }

    /**
     * Returns a new list of each directory's vcs node, in iteration order. Fails on any entry that
     * is not a DirectoryNode or has no vcs node.
     */
    public static List toNodeList(final Collection nodes) {
        final List copy = new ArrayList();
        final Iterator i = nodes.iterator();
        while (i.hasNext()) {
            copy.add(((DirectoryNode)i.next()).requireVcsNode());
        }
        return copy;
    }

    /**
     * node may be null. When it is present, its branch must equal this directory's branch.
     */
    private DirectoryNode(final DirectoryNode parent, final NodeRef reference, final VcsNode node, final VfsPath branch) {
        this.nodes = new ArrayList();
        this.subdirectories = new ArrayList();
        if (reference == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (branch == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        Guard.require(node == null || node.getBranch().equals(branch));
        this.parent = parent;
        this.reference = reference;
        this.vcsNode = node;
        this.branch = branch;
        if (VcsModel.assertionsEnabled) {
            synchronized (DirectoryNode.class) {
                ++DirectoryNode.idCounter;
                this.id = DirectoryNode.idCounter;
            }
        }
        // Listeners are notified on every construction, before the new directory is linked into
        // any parent.
        reference.getRepository().getListenerList().fireRepositoryChanged();
    }

    @Override
    public String toString() {
        return "Directory " + this.getBranch() + NodeFormatter.format(this) + " " + String.valueOf(this.vcsNode);
    }

    public VcsNode getVcsNode() {
        return this.vcsNode;
    }

    /**
     * Use this instead of getVcsNode where a missing node must fail right away.
     */
    public VcsNode requireVcsNode() {
        Guard.requireNonNull(this.vcsNode);
        return this.vcsNode;
    }

    public VfsPath getBranch() {
        return this.branch;
    }

    /**
     * The vcs node when it was scanned in this directory's own part, else null.
     */
    public VcsNode getOwnHandle() {
        return this.vcsNode != null && this.vcsNode.getNode() == this.reference ? this.vcsNode : null;
    }

    public DirectoryLocator getLocator() {
        return this.reference.getLocator();
    }

    public DirectoryNode getParent() {
        return this.parent;
    }

    public NodeRef getReference() {
        final NodeRef reference = this.reference;
        if (reference == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return reference;
    }

    /**
     * True when the reference points at the same branch as this directory.
     */
    public boolean isOnBranch() {
        return this.reference.getBranch().equals(this.branch);
    }

    /**
     * Linear search that returns the first node with an equal name, or null if none matches.
     */
    public VcsNode findNode(final String name) {
        this.reference.getRepository().assertLockHeld();
        for (int i = 0; i < this.nodes.size(); ++i) {
            final VcsNode node = (VcsNode) this.nodes.get(i);
            if (node.getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy. Use copySubdirectories for a snapshot.
     */
    public Collection getSubdirectories() {
        this.reference.getRepository().assertLockHeld();
        return this.subdirectories;
    }

    /**
     * Returns the live list, not a copy.
     */
    public Collection getNodes() {
        this.reference.getRepository().assertLockHeld();
        return this.nodes;
    }

    /**
     * Swaps old for node at the same index, keeping the order. Returns false if old (compared with
     * equals) is absent. The branch check runs only with assertions on: node's branch must sit
     * directly under this branch.
     */
    public boolean replaceNode(final VcsNode old, final VcsNode node) {
        this.reference.getRepository().assertLockHeld();
        if (VcsModel.assertionsEnabled) {
            Guard.require(node.getBranch().getParent().equals(this.branch));
        }
        synchronized (this) {
            final int index = this.nodes.indexOf(old);
            if (index < 0) return false;
            this.nodes.set(index, node);
            return true;
        }
    }

    public long getId() {
        return this.id;
    }

    /**
     * Listeners are notified before the removal, whether or not child was present.
     */
    public boolean removeSubdirectory(final DirectoryNode child) {
        this.reference.getRepository().assertLockHeld();
        this.reference.getRepository().getListenerList().fireRepositoryChanged();
        synchronized (this) {
            return this.subdirectories.remove(child);
        }
    }

    /**
     * Copies the input before clearing, so passing this directory's own node list still works.
     * Returns true when the content or its order changed.
     */
    public boolean setNodes(final Collection nodes) {
        this.reference.getRepository().assertLockHeld();
        synchronized (this) {
            final List list = new ArrayList(nodes);
            final boolean ret = !this.nodes.equals(list);
            this.nodes.clear();
            this.nodes.addAll(list);
            return ret;
        }
    }

    /**
     * Only repoints this directory. Neither the old parent's nor the new parent's subdirectory
     * list is updated here.
     */
    public void setParent(final DirectoryNode parent) {
        this.reference.getRepository().assertLockHeld();
        this.parent = parent;
    }

    public void addNode(final VcsNode node) {
        this.reference.getRepository().assertLockHeld();
        if (VcsModel.assertionsEnabled) {
            Guard.require(node.getBranch().getParent().equals(this.branch));
        }
        synchronized (this) {
            this.nodes.add(node);
        }
    }

    /**
     * child must already name this directory as its parent, and its branch must sit directly under
     * this branch. The list allows duplicates. Listeners are notified while the monitor is held.
     */
    public boolean addSubdirectory(final DirectoryNode child) {
        this.reference.getRepository().assertLockHeld();
        Guard.require(child.getParent() == this);
        Guard.require(child.getBranch().getParent().equals(this.branch));
        synchronized (this) {
            final boolean ret = this.subdirectories.add(child);
            this.reference.getRepository().getListenerList().fireRepositoryChanged();
            return ret;
        }
    }

    /**
     * A snapshot taken under this instance's monitor, so it does not reflect later changes.
     */
    public synchronized List copySubdirectories() {
        return new ArrayList(this.subdirectories);
    }

    private final VcsNode vcsNode;
    private final VfsPath branch;
    private DirectoryNode parent;
    private final List nodes;
    private final List subdirectories;
    private final NodeRef reference;
    private long id;
}
