package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates and fires change events from pending paths.
 */
public class ChangeBatcher {
    private final TreeChangeListener model;
    private final Object lock;

    // Changes by path, only used for the version order check when assertions are enabled.
    private final Map checkedByPath;

    // Pending changes by path, fired on flush.
    private final Map pendingByPath;

    public ChangeBatcher(TreeChangeListener model, Object lock) {
        this.model = model;
        this.lock = lock;
        checkedByPath = new HashMap();
        pendingByPath = new HashMap();
    }

    /**
     * Repeated enqueues for one path merge: the latest node wins, and the changed flag is ORed
     * with the earlier one.
     */
    public void enqueue(DirectoryNode node, boolean modifiedChildren) {
        boolean changed = false;
        final VfsPath path = node.getBranch();
        final PendingChange old = (PendingChange) pendingByPath.get(path);
        if (old != null) {
            changed |= old.changed;
        }
        changed |= modifiedChildren;
        pendingByPath.put(path, new PendingChange(node, changed));

        if (VcsModel.assertionsEnabled) {
            final PendingChange check = (PendingChange) checkedByPath.put(node.getBranch(),
                    new PendingChange(node, changed));
            // With assertions enabled, a path must never be enqueued with a lower node version
            // than before.
            Guard.require(check == null || check.node.getId() <= node.getId());
        }
    }

    /**
     * Does nothing when nothing is pending. Otherwise events go out in node order, and the
     * listener is called outside the lock.
     */
    public void flush() {
        if (pendingByPath.isEmpty()) {
            return;
        }
        RefreshProblemTracker.logIfTracking("ScVcsModelTreeBuilderChangeConsumer.firePendingEvents");
        final List pendingChanges = new ArrayList();
        synchronized (lock) {
            final List changes = new ArrayList(pendingByPath.values());
            Collections.sort(changes, PendingChangeComparator.INSTANCE);
            for (PendingChange pendingChange : (List<PendingChange>) changes) {
                // A node no longer listed among its parent's children is reported
                // without files and children.
                final DirectoryNode parentSite = pendingChange.node.getParent();
                final boolean alreadyOutOfParent = parentSite != null && !parentSite.getSubdirectories().contains(pendingChange.node);
                pendingChanges.add(new TreeChange(pendingChange.node.getVcsNode(),
                        pendingChange.changed,
                        alreadyOutOfParent ? null : pendingChange.node.getNodes(),
                        alreadyOutOfParent ? null : DirectoryNode.toNodeList(pendingChange.node.getSubdirectories())));
            }
            // Cleared under the lock, so nothing enqueued in between is lost. checkedByPath is
            // never cleared.
            pendingByPath.clear();
        }
        RefreshProblemTracker.logIfTracking(" ... " + pendingChanges.size() + " changes.");
        model.treesChanged(pendingChanges);
    }
}
