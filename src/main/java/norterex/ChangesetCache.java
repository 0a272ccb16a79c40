package norterex;

import java.util.Collection;

/**
 * Stores the commit graph.
 */
public final class ChangesetCache extends ModelBase {
    private final OrderingCache refsByRevision = OrderingCache.create();

    private BaseState state;

    public ChangesetCache(ProjectLocation graph) {
        super(graph);

        // Starts with an empty state, so getState and getValue work before the first load.
        state = new BaseState(HgRepositorySnapshot.createUnversioned(getRepository().getRoot()));
    }

    @Override
    protected void applyState(LogRevisionRow item, ModelState modelState) {
        CommitId commitId = item.getCommitId();
        if (commitId != null) {
            item.setChildren(refsByRevision.get(commitId));
        }
    }

    @Override
    public synchronized ModelState getState() {
        return state;
    }

    public synchronized Object getValue(Query query) {
        // A null query is rejected, and a null result raises IllegalStateException.
        if (query == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Object o = evaluate(query, state);
        if (o == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return o;
    }

    /**
     * Builds a new state by scanning the path and swaps it in only after the scan completes. The
     * session is closed even on failure.
     */
    public void load(LogContext context) {
        GitDetector session = context.getSession();
        session.open();
        try {
            HgRepositorySnapshot repository = HgRepositorySnapshot.open(getRepository().getRoot(), session);

            BaseState newState = new BaseState(repository);

            newState.nodes.clear();
            newState.tags.reset();
            newState.anchors.clear();

            RepoSnapshot snapshot = session.getSnapshot();

            newState.currentBranch = session.getCurrentBranch();
            newState.snapshot = snapshot.getBase();

            context.getScheduler().scan(getRoot(), new CacheLoadListener(this, newState), ProgressReporter.NULL, Cancellable.NONE);

            synchronized (this) {
                state = newState;
            }
        }
        finally {
            session.close();
        }
    }

    /**
     * The row of the changeset's commit in the state, created on first request, with the
     * changeset as its data and its refs filled in.
     */
    synchronized LogRevisionRow applyChangeset(Changeset changeset, BaseState state) {
        CommitId commitId = changeset.getCommitId();
        LogRevisionRow item = (LogRevisionRow) state.nodes.get(commitId);
        if (item == null) {
            item = new LogRevisionRow(commitId, changeset.getLabel(), getRepository());
            state.nodes.put(commitId, item);
        }
        item.setRevisionData(changeset);
        applyState(item, state);
        return item;
    }

    /**
     * With replace set, existing refs for the commit are dropped first; otherwise the collection
     * is added to them. The item's children are then refreshed from the cache.
     */
    synchronized void updateRefs(LogRevisionRow item, Collection collection, boolean replace) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (collection == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        CommitId commitId = item.getCommitId();

        if (replace) {
            refsByRevision.remove(commitId);
        }

        refsByRevision.put(commitId, collection);

        item.setChildren(refsByRevision.get(commitId));
    }

    @Override
    public GraphView getView() {
        return getState();
    }
}
