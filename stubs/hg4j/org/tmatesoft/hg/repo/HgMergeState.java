package org.tmatesoft.hg.repo;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/**
 * Stand-in for the hg4j library (not served by any registry): whether the working copy holds an
 * uncommitted merge, and its two parents. The state is read on creation and by refresh(); the
 * files that the merge left, resolved or not, are read from "hg resolve --list" when asked.
 */
public final class HgMergeState {
    public enum Kind {
        Resolved, Unresolved
    }

    /**
     * A file that a merge left: its path and whether it has been marked resolved.
     */
    public static final class Entry {
        private final Kind state;
        private final Path file;

        Entry(Kind state, Path file) {
            this.state = state;
            this.file = file;
        }

        public Kind getState() {
            return state;
        }

        public Path getActualFile() {
            return file;
        }
    }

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

    /**
     * The files the last merge (or rebase, graft) of the working copy left, read now; empty when
     * none is in progress.
     */
    public List<Entry> getConflicts() {
        List<Entry> conflicts = new ArrayList<Entry>();
        // Each line is "X path", X being U for an unresolved file and R for a resolved one.
        for (String line : HgProcess.run(repository.getWorkingDir(), "resolve", "--list").split("\n")) {
            if (line.length() > 2 && (line.charAt(0) == 'U' || line.charAt(0) == 'R')) {
                conflicts.add(new Entry(line.charAt(0) == 'U' ? Kind.Unresolved : Kind.Resolved, Path.create(line.substring(2))));
            }
        }
        return conflicts;
    }
}
