package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgBranches.BranchInfo;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Stores the commit graph.
 */
public final class LogModel extends ModelBase {
    private static final LogSink log = LogManager.getLogSink("norterex.hg.log");

    /**
     * The current log state.
     */
    LogState state;

    public LogModel(ProjectLocation graph) {
        super(graph);
    }

    /**
     * The source must be a LogState; the refs come from that state's RefIndex.
     */
    protected void applyState(LogRevisionRow item, LogStateSource source) {
        ((LogState) source).refs.fillRefs(item);
    }

    /**
     * Requires load or loadChangesets to have set a state first.
     */
    public synchronized LogStateSource getLogState() {
        Guard.checkNotNull(state);

        return state;
    }

    public synchronized @NotNull Object getValue(@NotNull Query query) {
        return evaluate(query, state);
    }

    /**
     * Load the graph information.
     */
    public void load(LogContext context, ProgressReporter progress, Cancellable cancellable) {
        // Only the check and the swap hold the lock, so getValue and scan are not blocked while
        // the state is built. A caller that gets past the check while another load is running also
        // builds a state, and the later assignment wins.
        synchronized (this) {
            if (state != null) {
                return;
            }
        }

        LogState newState = buildState(context, progress, cancellable);

        synchronized (this) {
            state = newState;
        }
    }

    @SneakyThrows
    public void loadChangesets(@NotNull CommitSource source, LogContext context, ProgressReporter progress, Cancellable cancellable) {
        GitDetector session = context.getSession();
        session.open();
        try {
            VfsPath root = getRoot();

            LogState newState = buildState(context, progress, cancellable);

            HgRepository repository = session.getRepository();
            try {
                ChangesetScanner scanner = context.getScheduler();
                if (root.isRoot()) {
                    HgChangelog changelog = repository.getChangelog();
                    // Starts from the head revision's index and raises it to the highest known
                    // index among the requested commits. Unknown commits are skipped with a
                    // warning, not treated as errors.
                    int index = changelog.getRevisionIndex(CommitIds.toNodeid(newState.root));
                    for (CommitId descriptor : (Collection<CommitId>) source.getCommits(newState)) {
                        Nodeid nid = CommitIds.toNodeid(descriptor);
                        if (!changelog.isKnown(nid)) {
                            log.warn("Changeset '" + descriptor + "' could not be found; probably the changeset had been rolled back.");

                            continue;
                        }

                        index = Math.max(index, changelog.getRevisionIndex(nid));
                    }

                    // Scans from the highest index down a window of 1000 revisions. For example,
                    // an index of 5200 scans down to 4200.
                    scanner.scan(index, index - 1000, root, new ChangesetCollector(this, newState), newState.refs, progress, cancellable);
                }
                else {
                    // DirectoryLogListener stops after the first changeset, so the holder gets the
                    // first commit the scan reports that touches this path.
                    ValueHolder holder = new ValueHolder();

                    scanner.scan(session.getRevisionIndex(newState.root), 0, root, new DirectoryLogListener(this, holder, newState), newState.refs, ProgressReporter.NULL, Cancellable.NONE);

                    newState.root = (CommitId) holder.getValue();

                    // No changeset touched the path, so the directory is not in the repository.
                    if (newState.root == null) {
                        throw new OperationException("Directory '" + root.getRelativePath() + "' not found in repository.");
                    }
                }

                // The state is replaced only after a successful scan, so an exception leaves the
                // previous state in place.
                synchronized (this) {
                    state = newState;
                }
            }
            catch (HgRuntimeException e) {
                throw HgExceptions.wrap(e);
            }
        }
        finally {
            // Closes the session opened above, even when the scan throws.
            session.close();
        }
    }

    /**
     * Returns false and changes nothing when every requested revision is already selected and
     * force is false.
     */
    public synchronized boolean setSelection(Collection collection, boolean force) {
        List list = CommitTreeNode.wrap(collection);
        if ((state.selectedRevisions != null) && (state.selectedRevisions.containsAll(list)) && !force) {
            return false;
        }

        state.selectedRevisions = new HashSet<CommitId>();
        if (getRoot().isRoot()) {
            state.selectedRevisions.addAll(list);
        }
        else {
            for (Anchor anchor : (Set<Anchor>) state.anchors.keys()) {
                for (CommitId commitId : (Set<CommitId>) state.anchors.get(anchor)) {
                    state.selectedRevisions.add(commitId);
                }
            }
        }

        // Clearing this makes the next scan recompute its start from the new selection.
        state.maxRevision = null;

        return true;
    }

    /**
     * Requires a loaded state. The starting point is read under the lock and the scan runs outside
     * it. FilteredLogListener lowers maxRevision to one below each visited changeset, so a
     * repeated scan resumes where the last one stopped. For example, if the highest selected index
     * is 120 and the scan stops after visiting 117, the next scan starts at 116.
     */
    public void scan(LogContext context, LogVisitor visitor) {
        boolean[] stopped = new boolean[] {
            false
        };

        GitDetector session = context.getSession();

        LogState state;
        int n;
        RefIndex refs;
        synchronized (this) {
            state = this.state;
            if (state.selectedRevisions == null) {
                return;
            }

            Integer n1 = state.maxRevision;
            // With an empty selection this stays 0, so the scan covers revision 0 only.
            if (n1 == null) {
                n1 = 0;

                for (CommitId commitId : (Set<CommitId>) state.selectedRevisions) {
                    n1 = Math.max(n1, session.getRevisionIndex(commitId));
                }
            }

            n = n1.intValue();

            refs = state.refs;

            state.maxRevision = n1;
        }

        // A negative start means revision 0 was already visited, so there is nothing left to scan.
        if (n < 0) {
            return;
        }

        context.getScheduler().scan(n, 0, getRoot(), new FilteredLogListener(this, state, stopped, visitor), refs, ProgressReporter.NULL, Cancellable.NONE);
    }

    @SneakyThrows
    private LogState buildState(LogContext context, ProgressReporter progress, Cancellable cancellable) {
        GitDetector session = context.getSession();
        HgRepositorySnapshot hgRepository = HgRepositorySnapshot.open(getRepository().getRoot(), session);

        VfsPath root = getRoot();

        LogState newState = new LogState(root, hgRepository);
        newState.refs.loadRefs(session);
        newState.cacheInfo = BranchState.forContext(session);

        // The state is new, but its collections are cleared explicitly before they are filled.
        newState.nodes.clear();
        newState.tags.reset();
        newState.anchors.clear();

        HgRepository repository = session.getRepository();
        try {
            RepoSnapshot snapshot = session.getSnapshot();

            newState.currentBranch = new Branch(repository.getWorkingCopyBranchName());
            newState.snapshot = snapshot.getBase();

            progress.reportProgress(Texts.get("Updating branch cache"));

            HgBranches branches = repository.getBranches();

            branches.writeCache();

            // Anchors behave as a multimap, so every head of a branch is stored under the same
            // BranchRef key.
            for (BranchInfo branchInfo : branches.getAllBranches()) {
                // add branch anchor
                String name = branchInfo.getName();

                Branch branchName = new Branch(name);

                List<Anchor> setOfAnchors = new ArrayList<Anchor>();

                setOfAnchors.add(new BranchRef(branchName));

                for (Nodeid nodeid : branchInfo.getHeads()) {
                    CommitId id = CommitIds.fromNodeid(nodeid);
                    id = (CommitId) Guard.checkNotNull(id);

                    for (Anchor anchor : setOfAnchors) {
                        // does not really add multiple anchors
                        newState.anchors.put(anchor, id);
                    }
                }
            }

            snapshot.getCurrent();

            for (Bookmark bookmark : (List<Bookmark>) snapshot.getBookmarks()) {
                BookmarkRef bookmarkRef = new BookmarkRef(bookmark);

                CommitId commitId = bookmark.getCommitId();

                commitId = (CommitId) Guard.checkNotNull(commitId);

                newState.anchors.put(bookmarkRef, commitId);
            }

            HgRepository repository1 = context.getSession().getRepository();

            progress.reportProgress(Texts.get("Performing log"));

            context.getScheduler();
            newState.root = hgRepository.getRepositoryHandle();

            // Falls back to the first commit when there is no head revision. If both are null, the
            // repository has no commits.
            if (newState.root == null) {
                newState.root = session.getFirstCommit();
            }

            if (newState.root == null) {
                throw new OperationException("No commit found.", "The repository seems to be empty.");
            }

            // Merge and rebase items are built only for the repository-root view, and only when
            // both merge parents are known.
            if (root.isRoot()) {
                HgMergeState mergeState = repository1.getMergeState();
                mergeState.refresh();

                if (mergeState.isMerging()) {
                    Listing listing = session.getMergeListing();

                    Nodeid first = mergeState.getFirstParent();
                    Nodeid second = mergeState.getSecondParent();

                    if ((first != null) && (second != null)) {
                        // The pseudo item has no commit id. A non-null listing means a rebase is
                        // in progress.
                        LogRevisionRow mergeItem = createItem(null, listing != null ? "Rebasing (in progress)" : "Merging (not yet committed)", newState);
                        applyState(mergeItem, (BaseState) newState);

                        CommitId firstId = CommitIds.fromNodeid(first);
                        Changeset firstChangeset = Changeset.create(VfsPath.ROOT, session.getChangeset(session.getRevisionIndex(firstId)), false, true);

                        LogRevisionRow firstItem = createItem(firstChangeset.getCommitId(), firstChangeset.getCommitId().getId(), newState);
                        applyState(mergeItem, firstItem, newState);

                        CommitId secondId = CommitIds.fromNodeid(second);
                        Changeset secondChangeset = Changeset.create(VfsPath.ROOT, session.getChangeset(session.getRevisionIndex(secondId)), false, true);

                        LogRevisionRow secondItem = createItem(secondChangeset.getCommitId(), secondChangeset.getCommitId().getId(), newState);
                        applyState(mergeItem, secondItem, newState);
                        applyChangeset(firstChangeset, newState);
                        applyChangeset(secondChangeset, newState);

                        if (listing != null) {
                            CommitId primaryId = (CommitId) listing.getPrimary();

                            Changeset primaryChangeset = Changeset.create(VfsPath.ROOT, session.getChangeset(session.getRevisionIndex(primaryId)), false, true);

                            LogRevisionRow primaryItem = createItem(primaryChangeset.getCommitId(), primaryChangeset.getCommitId().getId(), newState);
                            // The primary item is linked only when it differs from both merge
                            // parents, so no commit gets a second item.
                            if (!primaryId.equals(firstId) && !primaryId.equals(secondId)) {
                                applyState(mergeItem, primaryItem, newState);
                                mergeItem.addLinked(primaryItem);

                                applyChangeset(primaryChangeset, newState);
                            }

                            CommitId secondaryId = (CommitId) listing.getSecondary();

                            if (secondaryId != null) {
                                Changeset secondaryChangeset = Changeset.create(VfsPath.ROOT, session.getChangeset(session.getRevisionIndex(secondaryId)), false, true);
                                LogRevisionRow secondaryItem = createItem(secondaryChangeset.getCommitId(), secondaryChangeset.getCommitId().getId(), newState);
                                // The secondary item hangs under the primary item and is skipped
                                // when it repeats a parent or the primary.
                                if (!secondaryId.equals(firstId) && !secondaryId.equals(secondId) && !secondaryId.equals(primaryId)) {
                                    applyState(primaryItem, secondaryItem, newState);
                                    primaryItem.addLinked(secondaryItem);
                                    applyChangeset(secondaryChangeset, newState);
                                }
                            }
                        }
                    }
                }

                if (newState.root != null) {
                    createItem(newState.root, null, newState);
                }

                // Creates an item for every anchor commit so branch heads and bookmarks appear in
                // the graph.
                for (Anchor anchor : (Set<Anchor>) newState.anchors.keys()) {
                    for (CommitId commitId : (Set<CommitId>) newState.anchors.get(anchor)) {
                        createItem(commitId, null, newState);
                    }
                }
            }
        }
        catch (HgRuntimeException e1) {
            // Hg runtime failures are wrapped, and I/O failures become OperationException.
            throw HgExceptions.wrap(e1);
        }
        catch (IOException e) {
            throw new OperationException(e);
        }

        return newState;
    }

    /**
     * The row of the changeset's commit in the state, with the changeset as its data and the refs
     * of the state filled in.
     */
    LogRevisionRow applyChangeset(@NotNull Changeset changeset, @NotNull LogState state) {
        LogRevisionRow item = createItem(changeset.getCommitId(), changeset.getLabel(), state);
        item.setRevisionData(changeset);
        applyState(item, (LogStateSource) state);
        return item;
    }

    /**
     * The row of the commit in the state, created on first request, so a commit reached as root,
     * merge parent and anchor gets a single row. A null commit stands for the pseudo row of a merge
     * or rebase in progress.
     */
    private LogRevisionRow createItem(@Nullable CommitId commitId, @Nullable String label, @NotNull LogState state) {
        Map nodes = state.nodes;
        LogRevisionRow item = (LogRevisionRow) nodes.get(commitId);
        if (item == null) {
            item = new LogRevisionRow(commitId, label, getRepository());
            nodes.put(commitId, item);
        }
        return item;
    }

    /**
     * Hangs the row of a commit under the pseudo row of a merge or rebase in progress, with the refs
     * of the state filled in for it.
     */
    private void applyState(@NotNull LogRevisionRow row, @NotNull LogRevisionRow commitRow, @NotNull LogState state) {
        applyState(commitRow, (LogStateSource) state);
        row.addLinked(commitRow);
    }

    @Override
    protected void applyState(LogRevisionRow item, ModelState modelState) {
        applyState(item, (LogStateSource) modelState);
    }

    @Override
    public ModelState getState() {
        return getLogState();
    }

    @Override
    public GraphView getView() {
        return getLogState();
    }
}
