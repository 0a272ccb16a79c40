package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects what the scanner reports: directories go into "added", files into "removed". Also
 * applies each report to the model.
 */
class ReportCollector implements ScanReporter {
    private final Set added = new HashSet();
    private final Set removed = new HashSet();
    private final Set requested = new HashSet();

    private final ScanContext context;
    private final NodeHandleFactory factory;
    private NodeHandle lastFile;
    private NodeHandle lastHandle;

    public ReportCollector(@NotNull ScanContext context, NodeHandleFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public NodeHandle findHandle(VfsPath vcsPath, boolean relative) {
        lastHandle = context.findHandle(vcsPath, relative);
        return lastHandle;
    }

    /**
     * Existing part roots are reused; for any other path a new part is built each time, and it is
     * not attached to the tree here.
     */
    public NodeRef getOrCreateNode(VfsPath path) {
        Guard.require(context.getRootPath().isAncestorOf(path));
        requested.add(path);
        final DirectoryNode existingNode = context.findNodeIn(path, false, false);
        if (existingNode != null && existingNode.isOnBranch()) {
            return existingNode.getReference();
        }
        final NodeRef theRoot = context.getRootNode().getReference();
        final VcsModel m = theRoot.getRepository();
        final NodeRef part = new NodeRef(path, theRoot, m);
        part.setLocator(factory.createRoot(m.getFileFor(path), path, m));
        return part;
    }

    public void reportFile(NodeHandle file) {
        // A handle that is the same object as the previous file is not added again, but its path
        // is still recorded.
        if (file != lastFile) {
            context.addHandle(file);
        }
        lastFile = file;
        recordPath(file.getPath(), false);
    }

    public void reportDirectory(NodeHandle dir) {
        // A directory from another part is accepted only if its path was requested through
        // getOrCreateNode.
        Guard.require(dir.getPart() == context.getRootNode().getReference()
                || requested.contains(dir.getPath()));
        if (dir != lastHandle) {
            context.removeHandle(dir);
        }
        recordPath(dir.getPath(), true);
    }

    public Set getAdded() {
        return Collections.unmodifiableSet(added);
    }

    public java.util.Set getRemoved() {
        return Collections.unmodifiableSet(removed);
    }

    private void recordPath(VfsPath path, boolean dir) {
        if (dir) {
            added.add(path);
        } else {
            removed.add(path);
        }
    }

}
