package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.ReflogEntry;
import org.jetbrains.annotations.NotNull;

/**
 * Builds and caches the commit graph shown by the log.
 */
public final class LogGraphCache extends BaseGraphCache implements CacheListener {
    /**
     * Also used by LoadEntryListener to report pausing.
     */
    static final LogSink log = LogManager.getLogSink("norterex.log.graph.cache");

    private final CacheDir cacheDir;
    private final VfsPath options;
    private final boolean stashEnabled;
    /**
     * Null until ensureLoaded or updateLog has built a state; read and replaced under the lock on
     * this cache, though loadLog and the listeners keep the one they started with.
     */
    LogGraphState state;
    private final CommitId head;


    public static Set nodeSetOf(Collection nodes) {
        return RefCache.withoutHidden(nodes);
    }

    public static StashList newLogGraph(VfsPath rootId, LocalGitRepository repository, LogLoader loader) {
        return StashList.load(repository, loader, rootId);
    }

    public LogGraphCache(@NotNull ProjectLocation graph, CommitId head, boolean stashEnabled) {
        this.cacheDir = new CacheDir(graph.getContext().getDirectory());
        this.head = head;
        this.options = graph.getRootPath();
        this.stashEnabled = stashEnabled;
    }

    @NotNull
    public synchronized Object runQuery(@NotNull Query query) {
        state.graph.lock();
        return query.apply(new CacheNodeLinks(this), state.graph);
    }

    public synchronized LogGraphView getState() {
        return Guard.requireNonNull(state);
    }

    public CacheDir getCacheDir() {
        return cacheDir;
    }

    public File getDirectory() {
        return cacheDir.getDirectory();
    }

    public VfsPath getOptions() {
        return options;
    }

    public CommitId getHead() {
        return head;
    }

    /**
     * The project the current state was loaded from; log requests are opened on it.
     */
    @NotNull
    public ProjectRoot getSource() {
        return getState().getSource();
    }

    @NotNull
    public StashLookup getRefs() {
        return getState().getRefs();
    }

    /**
     * The branch checked out in the loaded project and the head ref of the current state.
     */
    @NotNull
    public View getView() {
        final LogGraphView current = getState();
        return new View() {
            public NodeCacheView getHead() {
                return current.getSource().getHead();
            }

            public NodeCacheView getCurrentRef() {
                return current.getNodeCache();
            }
        };
    }

    /**
     * Builds the state only when none exists yet. The build runs outside the lock, so two threads
     * may both build, and the later assignment wins.
     */
    public void ensureLoaded(@NotNull LogRequest request, boolean important) {
        LogGraphState state;
        synchronized (this) {
            state = this.state;
            if (state != null) {
                return;
            }
        }

        LogGraphState newState = buildState(request, important);

        synchronized (this) {
            this.state = newState;
        }
    }


    /**
     * Builds a fresh state and loads more commits into it, then swaps it in; the old state only
     * supplies its oldest date and, unless reset, its missing ids.
     */
    public void updateLog(@NotNull CommitSource commits, @NotNull CommitSource forced, @NotNull LogRequest request, boolean reset, boolean important) {
        LogLoader loader = request.getLoader();

        LogGraphState newState = buildState(request, important);

        LogGraphState oldState;
        Date oldestDate;
        synchronized (this) {
            oldState = this.state;
            if (oldState != null) {
                oldestDate = oldState.oldestDate;
                if (!reset)
                    newState.missing.addAll(oldState.missing);
            } else
                oldestDate = null;
        }

        List ids = new ArrayList();
        List forcedRefs = new ArrayList();

        // For a non-root view, loading starts at all cached refs, with the head id put first.
        if (!options.isRoot()) {
            for (GitRef entry : (Set<GitRef>) newState.cache.getRefs()) {
                ids.add(entry.getId());
            }

            if (newState.headId != null)
                ids.add(0, newState.headId);
        }

        ids.addAll(commits.getCommits(newState));

        for (CommitId commitId : (Collection<CommitId>) forced.getCommits(newState)) {
            forcedRefs.add(new ForcedRef(commitId, true));
        }

        // Loads only for the root view, after an earlier load (to reach back to its oldest date),
        // or when forced commits were given.
        if (options.isRoot() || oldestDate != null || forcedRefs.size() > 0) {
            CommitCollector collector;
            // Loads up to 1000 entries for the root view and 1 otherwise.
            int count = options.isRoot() ? 1000 : 1;
            if (oldestDate != null) {
                collector = new DateCollector(count, oldestDate);
            } else {
                collector = new GraphLoadCollector(count, forcedRefs);
            }

            // Duplicate start ids are removed first.
            loader.load(
                    options, ListOps.distinct(ids), new ArrayList(), null, null,
                    null, null, true, newState.stashEnabled,
                    collector,
                    new EntryCacheWriter(newState.cache)
            );

            for (LogEntry entry : (List<LogEntry>) collector.getCollected()) {
                addNode(entry, newState);
            }
        }

        pruneMissing(newState);

        synchronized (this) {
            state = newState;
        }
    }


    /**
     * Resets the incremental load so the next loadLog starts again from these ids; the ids
     * argument is used only for the root view. Needs a loaded state and always returns true.
     */
    public synchronized boolean resetEntries(Collection ids, boolean trimmed) {
        Set uniqueIds = new HashSet();

        if (options.isRoot()) {
            uniqueIds.addAll(Guard.requireNonNull(ids));
        } else {
            if (state.headId != null)
                uniqueIds.add(state.headId);

            for (GitRef entry : (Set<GitRef>) state.cache.getRefs())
                uniqueIds.add(entry.getId());
        }

        // Replace ids that have a different stash commit by that commit.
        for (Object id : new HashSet(uniqueIds)) {
            CommitId stashCommit = state.refs.getStashCommit((CommitId) id);
            if (stashCommit == null || Equality.isEqual(id, stashCommit))
                continue;

            uniqueIds.remove(id);
            uniqueIds.add(stashCommit);
        }

        state.removed = new HashSet();
        state.added = new HashSet(uniqueIds);
        state.visible = new HashSet(uniqueIds);
        state.ordering = OrderingCache.create();
        state.trimmed = trimmed;
        return true;
    }


    /**
     * Loads entries starting from the ids set by resetEntries and passes each one to the visitor;
     * does nothing when no ids are pending.
     */
    public void loadLog(@NotNull LogRequest request, @NotNull EntryVisitor visitor) {
        // The listener sets this when the visitor asks to pause.
        boolean[] paused = {false};

        LogLoader loader = request.getLoader();

        LogGraphState graphState = Guard.requireNonNull(state);

        Set removed;
        Set added;
        OrderingCache ordering;
        Set forced;
        boolean trimmed;
        boolean stashEnabled;
        List ids;

        synchronized (this) {
            if (graphState.added == null || graphState.added.isEmpty()) {
                return;
            }

            ids = new ArrayList(graphState.added);
            stashEnabled = graphState.stashEnabled;
            removed = graphState.removed;
            added = graphState.added;
            ordering = graphState.ordering;
            // Ids that already have a node are forced: the visitor is not called until all of them
            // are loaded again.
            forced = new HashSet(ids);
            forced.retainAll(CommitRefNode.idsOf(graphState.graph.values()));
            trimmed = graphState.trimmed;
        }

        // reflogs are only added to a trimmed graph.
        if (trimmed) {
            ids.addAll(collectReflogIds(request.getRepository()));
        }

        // Sorting gives the loader the same start order each time.
        Collections.sort(ids, CommitIdComparator.INSTANCE);

        log.debug("Starting log for " + ids + ", forcing to load " + forced);

        try {
            loader.load(options, ids, new ArrayList(), null, null, null, null, true, stashEnabled,
                    new LoadEntryListener(this, graphState, added, removed, forced, ordering, paused, visitor),
                    new LoadCompletionListener(this, graphState, visitor));
        } finally {
            // Runs even when the load is cancelled or fails, so missing ids match whatever nodes
            // were added.
            pruneMissing(state);
        }
    }


    /**
     * Builds a complete state without touching this.state: stash nodes, an uncommitted merge node,
     * the head entry, ref nodes and, when important, reflog commits.
     */
    private LogGraphState buildState(@NotNull LogRequest request, boolean important) {
        LocalGitRepository repository = request.getRepository();
        LogLoader loader = request.getLoader();

        ProjectRoot projectRoot = ProjectRoot.open(getCacheDir().getDirectory(), repository, request.getReader());
        CommitId headId = this.head != null ? this.head : projectRoot.getBranchRef();

        LogGraphState graphState = new LogGraphState(
                projectRoot, projectRoot.getEntries(),
                this.stashEnabled && headId != null && loader.supports(options, headId), projectRoot.getStash(),
                newLogGraph(options, repository, loader), new RefCache(options),
                collectShallowIds(repository, request.getShallow())
        );

        graphState.headId = headId;
        graphState.rootId = projectRoot.getBranchRef();

        graphState.cache.update(projectRoot, request.getRefUpdate());

        if (options.isRoot()) {
            StashList stashList = graphState.refs;
            for (CommitId ref : stashList.getStashCommits()) {
                CommitId stashCommit = Guard.requireNonNull(stashList.getStashCommit(ref));
                CommitRefNode node = getOrCreateNode(stashCommit, null, graphState);

                List commits = stashList.getStashParts(ref);
                for (Iterator iterator = commits.iterator(); iterator.hasNext(); ) {
                    // Stash parts already in the graph are skipped, since createChildNode requires
                    // a new id.
                    LogEntry commitData = (LogEntry) iterator.next();
                    CommitId id = commitData.getId();

                    CommitRefNode sub = (CommitRefNode) graphState.graph.get(id);
                    if (sub != null) {
                        log.warn("Stash node " + sub.getName() + " already exists; ignored.");
                        continue;
                    }

                    sub = createChildNode(id, null, graphState, node);
                    setNodeEntry(sub, commitData);

                    // A stash part is shown as a node, so it no longer counts as a pending ref.
                    graphState.cache.removeRef(sub);

                    // Remember the stash ref this node belongs to.
                    sub.setRef(ref);
                }
            }
        }

        // With several pending heads, an uncommitted merge node is linked to the first entry of each head.

        boolean hasMultipleHeads = graphState.pendingHeads.size() >= 2;
        if (hasMultipleHeads) {
            List firstNodes = new ArrayList();
            for (CommitId id : (List<CommitId>) graphState.pendingHeads) {
                ValueHolder holder = new ValueHolder();

                loader.load(options, Collections.singletonList(id), new ArrayList(), null, null, null, null, true,
                        graphState.stashEnabled, new FirstEntryFinder(this, holder), null);

                LogEntry firstEntry = (LogEntry) holder.getValue();
                if (firstEntry != null) {
                    firstNodes.add(firstEntry);
                }
            }

            // A merge node is made only if at least two heads actually have a first entry.
            if (firstNodes.size() >= 2) {
                // The id is null, so this node is the one getRootNode returns.
                CommitRefNode mergeNode = createChildNode(null, "Merging (not yet committed)", graphState, null);
                storeNode(mergeNode, graphState);

                for (Iterator iterator = firstNodes.iterator(); iterator.hasNext(); ) {
                    LogEntry firstEntry = (LogEntry) iterator.next();

                    CommitId entryId = firstEntry.getId();
                    CommitRefNode node = (CommitRefNode) graphState.graph.get(entryId);

                    boolean added = false;
                    if (node == null) {
                        node = createChildNode(entryId, entryId.getName(), graphState, null);
                        added = true;
                    }

                    linkNodes(mergeNode, node, graphState);

                    // addNode runs after linking so the new node gets its entry and parents.
                    if (added) {
                        addNode(firstEntry, graphState);
                    }
                }
            }
        }

        if (graphState.headId != null) {
            ForcedRef headRef = new ForcedRef(graphState.headId, false);
            // Loads just the head entry; at most one entry may come back.
            GraphLoadCollector headCollector = new GraphLoadCollector(1, Collections.singletonList(headRef));
            loader.load(options, Collections.singletonList(headRef.getRef()), new ArrayList(), null, null, null, null, true, graphState.stashEnabled, headCollector, null);

            List headEntries = headCollector.getCollected();
            Guard.require(headEntries.size() == 0 || headEntries.size() == 1);
            if (headEntries.size() == 1) {
                LogEntry headEntry = (LogEntry) headEntries.get(0);
                addNode(headEntry, graphState);

                CommitId id = headEntry.getId();
                // For the root view the loaded head must be the requested one; elsewhere headId
                // becomes the id actually loaded.
                Guard.require(!options.isRoot() || id.equals(graphState.headId));

                graphState.headId = id;
            }
        }

        if (options.isRoot()) {
            for (Iterator iterator = graphState.cache.getRefs().iterator(); iterator.hasNext(); ) {
                GitRef entry = (GitRef) iterator.next();
                CommitRefNode node = getOrCreateNode(entry.getId(), null, graphState);
                graphState.cache.removeRef(node);
            }
        }

        if (important) {
            for (CommitId id : (Set<CommitId>) collectReflogIds(request.getRepository())) {
                getOrCreateNode(id, null, graphState);
            }

            // This prune is repeated just below, so it changes nothing on its own.
            pruneMissing(graphState);
        }

        pruneMissing(graphState);

        return graphState;
    }


    /**
     * Passes a valid loaded entry on to the ref cache.
     */
    void addEntry(LogEntry entry, boolean important, LogGraphState graphState) {
        Guard.require(entry.getState().isValid());
        graphState.cache.propagate(entry, important);
    }


    /**
     * Gives a node its entry, updates the oldest date, links it to its parents and attaches
     * related stash commits. Calling it again for the same id returns the node unchanged.
     */
    CommitRefNode addNode(LogEntry entry, LogGraphState graphState) {
        CommitId entryId = entry.getId();
        CommitRefNode entryNode = getOrCreateNode(entryId, null, graphState);

        graphState.cache.removeRef(entryNode);

        // The node already has its entry: nothing more to do.

        if (entryNode.getEntry() != null)
            return entryNode;

        if (log.isTraceEnabled()) {
            log.trace("Adding " + entry.getId());
        }

        setNodeEntry(entryNode, entry);

        // Track the oldest commit date

        java.util.Date candidateDate = entry.getDate();
        if (graphState.oldestDate == null) {
            graphState.oldestDate = candidateDate;
        } else {
            // A null date wins over a known date, so once one entry has no date the oldest date
            // stays null.
            graphState.oldestDate = (candidateDate == null || candidateDate.getTime() < graphState.oldestDate.getTime()) ?
                    candidateDate : graphState.oldestDate;
        }

        // Link to parents

        for (CommitId parentId : (List<CommitId>) entry.getParents()) {
            CommitRefNode parentNode = getOrCreateNode(parentId, parentId.getName(), graphState);
            linkNodes(entryNode, parentNode, graphState);
        }

        graphState.graph.mark(entryNode);

        // Attach stash commits related to this entry.

        for (CommitId stashed : graphState.refs.getRelatedRefs(entryId)) {
            Iterator iterator = graphState.refs.getStashParts(stashed).iterator();
            while (iterator.hasNext()) {
                LogEntry commitData = (LogEntry) iterator.next();
                CommitId id = commitData.getId();
                CommitRefNode node = Guard.requireNonNull(getOrCreateNode(id, null, graphState));
                for (Iterator iterator1 = commitData.getParents().iterator(); iterator1.hasNext(); ) {
                    CommitId parentId = (CommitId) iterator1.next();
                    linkNodes(node, getOrCreateNode(parentId, null, graphState), graphState);
                }

                CommitRefNode parent = (CommitRefNode) node.getParent();
                // A stash part already linked under a different node is not marked again.
                if (parent != null && parent != entryNode) {
                    log.warn("Stash node " + node.getName() + " should be tied to parent " + parent.getName() + " but is added at node " + entryNode.getName());
                    continue;
                }

                graphState.graph.mark(node);
            }
        }

        return entryNode;
    }


    private void storeNode(CommitRefNode entryNode, LogGraphState graphState) {
        graphState.graph.mark(entryNode);
    }


    /**
     * A node that becomes a parent is taken out of the nodes set.
     */
    private void linkNodes(CommitRefNode node, CommitRefNode parent, LogGraphState graphState) {
        if (log.isTraceEnabled()) {
            log.trace("Linking " + node + " --> " + parent);
        }

        node.linkTo(parent);
        graphState.nodes.remove(parent);
    }


    private CommitRefNode getOrCreateNode(@NotNull CommitId id, String name, LogGraphState graphState) {
        CommitRefNode node = (CommitRefNode) graphState.graph.get(id);
        if (node == null) {
            // The last argument tells whether the id is in the shallow id set.
            node = new CommitRefNode(id, name, null, graphState.ids.contains(id));

            graphState.graph.add(node);

            graphState.nodes.add(node);
        }
        return node;
    }


    private CommitRefNode createChildNode(CommitId id, String name, @NotNull LogGraphState graphState, CommitRefNode entryNode) {
        // The id must not be in the graph yet; a null id is allowed only once.
        Guard.require(graphState.graph.get(id) == null);
        CommitRefNode node = new CommitRefNode(id, name, entryNode, graphState.ids.contains(id));

        graphState.graph.add(node);
        graphState.nodes.add(node);

        return node;
    }


    /**
     * Collects the repository's shallow commits and, when the fetch is both shallow and full, the
     * head commit.
     */
    private static Set collectShallowIds(@NotNull LocalGitRepository repository, @NotNull GitSvnRepository shallow) {
        Set ids = new HashSet();
        try {
            Iterator iterator = repository.getRepository().newObjectReader().getShallowCommits().iterator();
            while (iterator.hasNext()) {
                ids.add(CommitIds.of((ObjectId) iterator.next()));
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }

        try {
            if (shallow.isShallowFetch() && shallow.isFullFetch()) {
                ids.add(repository.getHead());
            }

            return ids;
        } catch (VcsException e) {
            throw new OperationException(e);
        }
    }


    /**
     * Rebuilds the missing ids: those in nodes that are neither cached refs nor stash commits or
     * parts. Earlier missing ids are kept only while still in nodes.
     */
    private static void pruneMissing(LogGraphState graphState) {
        Set nodeIds = new HashSet(CommitRefNode.idsOf(graphState.nodes));
        graphState.missing.retainAll(nodeIds);

        // Ids known from the ref cache and the stashes are not missing.

        Set cacheIds = new HashSet();
        for (Iterator iterator1 = graphState.cache.getRefs().iterator(); iterator1.hasNext(); ) {
            GitRef entry = (GitRef) iterator1.next();
            cacheIds.add(entry.getId());
        }

        StashList stash = graphState.refs;
        for (Iterator iterator = stash.getStashCommits().iterator(); iterator.hasNext(); ) {
            CommitId ref = (CommitId) iterator.next();
            cacheIds.add(stash.getStashCommit(ref));

            for (Iterator iterator2 = stash.getStashParts(ref).iterator(); iterator2.hasNext(); ) {
                LogEntry commitData = (LogEntry) iterator2.next();
                cacheIds.add(commitData.getId());
            }
        }

        for (CommitId id : (Set<CommitId>) nodeIds) {
            if (!cacheIds.contains(id)) {
                graphState.missing.add(id);
            }
        }
    }


    /**
     * Collects the new id of every reflog entry of every ref, leaving out the all-zero id that
     * marks a deleted ref.
     */
    private static Set collectReflogIds(LocalGitRepository repository) {
        Repository gitRepo = repository.getRepository();
        Set ids = new HashSet();

        try {
            Iterator iterator = gitRepo.getAllRefs().keySet().iterator();
            while (iterator.hasNext()) {
                List entries = gitRepo.getReflogReader((String) iterator.next()).getReverseEntries();

                Iterator iterator2 = entries.iterator();
                while (iterator2.hasNext()) {
                    ReflogEntry entry = (ReflogEntry) iterator2.next();

                    ObjectId objectId = entry.getNewId();
                    if (objectId.equals(ObjectId.zeroId()))
                        continue;

                    ids.add(CommitIds.of(objectId));
                }
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }

        return ids;
    }


}
