package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles each entry loaded by loadLog and records it in the graph state it was started for.
 */
class LoadEntryListener implements LogWalkVisitor {
    final LogGraphState graphState;
    final Set pending;
    final Set loaded;
    final Set forced;
    final OrderingCache ordering;
    final boolean[] pausedFlag;
    final EntryVisitor callback;

    final LogGraphCache cache;

    LoadEntryListener(LogGraphCache cache, LogGraphState graphState, Set pending, Set loaded, Set forced, OrderingCache ordering, boolean[] pausedFlag, EntryVisitor callback) {
        this.cache = cache;
        this.graphState = graphState;
        this.pending = pending;
        this.loaded = loaded;
        this.forced = forced;
        this.ordering = ordering;
        this.pausedFlag = pausedFlag;
        this.callback = callback;
    }

    public boolean visit(LogEntry entry) throws OperationCancelledException {
        CommitRefNode entryNode;
        synchronized (cache) {
            // The state was replaced while loading; throwing stops this load.
            if (cache.state != graphState)
                throw new OperationCancelledException();

            // Mark the entry loaded and queue its parents that are not loaded yet.

            CommitId entryId = entry.getId();
            // The loaded id moves from pending to loaded; parents not yet loaded become pending.
            pending.remove(entryId);
            loaded.add(entryId);
            forced.remove(entryId);

            List parents = entry.getParents();

            for (CommitId parentId : (List<CommitId>) parents) {
                if (!loaded.contains(parentId))
                    pending.add(parentId);
            }

            for (Iterator iterator = parents.iterator(); iterator.hasNext(); ) {
                CommitId parentId = (CommitId) iterator.next();
                ordering.addEdge(parentId, entryId);
            }

            // Once an entry is loaded, the edges of the entries that depend on it in the ordering
            // are dropped.
            for (Iterator iterator = ordering.getDependents(entryId).iterator(); iterator.hasNext(); ) {
                CommitId id = (CommitId) iterator.next();
                ordering.removeEdges(id);
            }

            entryNode = cache.addNode(entry, graphState);
        }

        // Until every forced id is loaded, entries are added without calling the visitor and
        // loading goes on.
        if (!forced.isEmpty()) {
            return true;
        }

        pausedFlag[0] = callback.onEntry(entryNode) == false;

        if (pausedFlag[0])
            LogGraphCache.log.debug("Pausing log.");

        // Returning false stops the loader; pausedFlag tells loadLog that the visitor paused.
        return !pausedFlag[0];
    }

}
