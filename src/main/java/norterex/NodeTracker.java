package norterex;

import java.util.Collection;

/**
 * Tracks a current directory. swapNode updates this tracker and every tracker up the parentTracker
 * chain that points at the old directory.
 */
class NodeTracker implements RepositoryTree {
    public NodeTracker(final DirectoryNode current, final NodeTracker parentTracker) {
        if (current == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.current = current;
        this.parentTracker = parentTracker;
    }

    public DirectoryNode getCurrent() {
        return this.current;
    }

    /**
     * Moves old's place, subdirectories and nodes onto replacement. replacement must be empty,
     * share old's parent, and have a vcs node on the same branch. A directory without a parent
     * must be the root.
     */
    public void swapNode(final DirectoryNode old, final DirectoryNode replacement) {
        if (old == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (replacement == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final DirectoryNode parent = old.getParent();
        Guard.require(replacement.getNodes().isEmpty());
        Guard.require(replacement.getSubdirectories().isEmpty());
        Guard.require(parent == replacement.getParent());
        Guard.require(old.requireVcsNode().getBranch().equals(replacement.requireVcsNode().getBranch()));
        // Differing reference branches are allowed, only logged.
        if (!Equality.equal(old.getReference().getBranch(), replacement.getReference().getBranch())) {
            NodeTracker.LOG.info("Part of " + old.getBranch() + " has changed from " + old.getReference() + " to " + replacement.getReference());
        }
        // Unlinks old before linking replacement, so the parent never lists both at once.
        if (parent != null) {
            Guard.require(parent.removeSubdirectory(old));
            Guard.require(parent.addSubdirectory(replacement));
        } else {
            Guard.require(VfsPath.ROOT.equals(old.requireVcsNode().getBranch()));
        }
        // Each child is re-parented before it is added, because addSubdirectory requires
        // child.getParent() to be replacement. old keeps its own lists unchanged.
        for (final DirectoryNode node : (Collection<DirectoryNode>) old.getSubdirectories()) {
            Guard.require(node.getParent() == old);
            node.setParent(replacement);
            replacement.addSubdirectory(node);
        }
        for (final VcsNode node2 : (Collection<VcsNode>) old.getNodes()) {
            replacement.addNode(node2);
        }
        this.updateCurrent(old, replacement);
    }

    private void updateCurrent(final DirectoryNode old, final DirectoryNode replacement) {
        if (this.current == old) {
            this.current = replacement;
        }
        if (this.parentTracker != null) {
            this.parentTracker.updateCurrent(old, replacement);
        }
    }

    private final NodeTracker parentTracker;
    private DirectoryNode current;
    private static final LogSink LOG;

    static {
        LOG = LogManager.getLogSink("sc.vcs.model");
    }
}
