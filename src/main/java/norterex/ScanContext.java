package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scan context.
 */
class ScanContext {
    private static final LogSink log = LogManager.getLogSink("sc.vcs.model.root");

    private final NodeProvider provider;
    private final ChangeBatcher changeBatcher;
    private final VcsModel session;
    private final RepositoryTree repository;

    @Nullable
    public static DirectoryNode findNode(VfsPath parent,
                                     boolean relative,
                                     boolean cacheAware,
                                     RepositoryTree repository,
                                     VcsModel session) {
        // A relative path is resolved against the repository root; the cache is consulted first
        // only when cacheAware.
        final DirectoryNode remoteRootNode = repository.getCurrent();
        VfsPath path = parent;
        if (relative) {
            path = VfsPath.concat(remoteRootNode.getBranch(), parent);
        }
        final DirectoryCache nodeRegistry = session.getListenerList();
        if (cacheAware) {
            DirectoryNode result = nodeRegistry.lookup(path);
            if (result != null) {
                return result;
            }
        }
        DirectoryNode result = null;
        // Walks up by recursion to the tree root and then back down matching child paths; every
        // node it finds is cached.
        if (path.isRoot()) {
            result = session.getTreeRoot();
        } else {
            final DirectoryNode parentNode = findNode(path.getParent(), false, false, repository, session);
            if (parentNode != null) {
                for (DirectoryNode child : (Collection<DirectoryNode>) parentNode.getSubdirectories()) {
                    if (child.getBranch().equals(path)) {
                        result = child;
                        break;
                    }
                }
            }
        }
        if (result != null) {
            nodeRegistry.setCached(result);
        }
        return result;
    }

    public ScanContext(@NotNull RepositoryTree repository,
                       @NotNull NodeProvider provider,
                       @NotNull ChangeBatcher changeBatcher,
                       @NotNull VcsModel session) {
        Guard.requireNonNull(repository.getCurrent());
        this.session = session;
        this.repository = repository;
        this.provider = provider;
        this.changeBatcher = changeBatcher;
    }

    public RepositoryTree getRepository() {
        return repository;
    }

    public DirectoryNode getRootNode() {
        return repository.getCurrent();
    }

    public VfsPath getRootPath() {
        return repository.getCurrent().getBranch();
    }

    public NodeHandle findHandle(VfsPath vcsPath, boolean relative) {
        final DirectoryNode node = findNodeIn(vcsPath, relative, true);
        if (node == null) {
            return null;
        }
        return (NodeHandle) node.getVcsNode();
    }

    /**
     * Adds or replaces the file in its parent node. Nothing changes, and no event is queued, when
     * the same or an equivalent file is already there.
     */
    public void addHandle(NodeHandle file) {
        session.assertLockHeld();
        if (log.isTraceEnabled()) {
            log.trace("    F '" + file + "' reported.");
        }
        final VfsPath filePath = file.getPath();
        final VfsPath relative = filePath.relativize(repository.getCurrent().getBranch());
        Guard.requireNonNull(relative);
        // The parent directory node must already exist, or a CheckFailedException is thrown.
        final DirectoryNode parent = findNodeIn(relative.getParent(), true, true);

        if (parent == null) {
            throw new CheckFailedException("Trying to add directory " + session + " at part "
                    + file.getPart() + ", however parent does not exist.");
        }
        final NodeHandle namesake = (NodeHandle) parent.findNode(filePath.getName());
        // The same object or a file the provider calls equal is treated as unchanged.
        if (namesake != null && (namesake == file || provider.isSameFile(namesake, file))) {
            return;
        }
        if (namesake != null) {
            Guard.require(parent.replaceNode(namesake, file));
        } else {
            parent.addNode(file);
        }
        changeBatcher.enqueue(parent, true);
    }

    /**
     * Puts the reported directory into the tree, replacing a node at the same path unless the
     * provider says it is the same directory.
     */
    public void removeHandle(NodeHandle dir) {
        session.assertLockHeld();
        final VfsPath dirPath = dir.getPath().requireRelativize(repository.getCurrent().getBranch());
        final DirectoryNode handleNode = findNodeIn(dirPath, true, true);
        final DirectoryNode parent;
        if (!dirPath.isRoot()) {
            parent = findNodeIn(dirPath.getParent(), true, true);
            if (parent == null) {
                throw new CheckFailedException("Trying to add directory " + session + " at part "
                        + dir.getPart() + ", however parent does not exist.");
            }
        } else parent = handleNode != null ? handleNode.getParent() : null;

        if (log.isTraceEnabled()) {
            log.trace("    D '" + dir + "' reported");
        }

        if (handleNode != null && (handleNode.getVcsNode() == dir
                || provider.isSameDirectory(handleNode.getVcsNode(), dir))) {
            return;
        }

        final NodeRef partBound = dir.getPart();
        if (log.isTraceEnabled())
            log.trace("     Creating directory " + dir.getPath() + " (part=" + partBound + ")");
        final DirectoryNode newNode = DirectoryNode.createChild(parent, partBound, dir);
        // A replaced node is queued only for itself. Adding a new child also queues its parent,
        // with no modified-children flag.
        if (handleNode != null) {
            repository.swapNode(handleNode, newNode);
        } else if (parent != null) {
            parent.addSubdirectory(newNode);
            changeBatcher.enqueue(parent, false);
        }
        changeBatcher.enqueue(newNode, false);
    }

    @Nullable
    public DirectoryNode findNodeIn(VfsPath parent, boolean relative, boolean cacheAware) {
        session.assertLockHeld();
        return findNode(parent, relative, cacheAware, repository, session);
    }

}
