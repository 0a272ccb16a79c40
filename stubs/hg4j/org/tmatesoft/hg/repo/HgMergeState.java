package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.util.Pair;

/**
 * Stand-in for the hg4j library (not served by any registry): whether the working copy holds an
 * uncommitted merge, and its two parents. The state is read on creation and by refresh().
 */
public final class HgMergeState {
    private final HgRepository repository;
    private Pair<Nodeid, Nodeid> parents;

    HgMergeState(HgRepository repository) {
        this.repository = repository;
        refresh();
    }

    /**
     * Reads the parents of the working copy again.
     */
    public synchronized void refresh() {
        parents = repository.getWorkingCopyParents();
    }

    /**
     * A merge is in progress while the working copy has a second parent.
     */
    public synchronized boolean isMerging() {
        return !parents.second().isNull();
    }

    /**
     * The working copy's first parent, null before the first commit.
     */
    public synchronized Nodeid getFirstParent() {
        return parents.first().isNull() ? null : parents.first();
    }

    /**
     * The revision being merged in, null when no merge is in progress.
     */
    public synchronized Nodeid getSecondParent() {
        return parents.second().isNull() ? null : parents.second();
    }
}
