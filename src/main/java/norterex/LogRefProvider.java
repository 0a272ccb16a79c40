package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the anchor-to-commit map for a log graph and chooses which anchors start out as roots.
 * Remote groups take part only when includeTracked is set.
 */
public final class LogRefProvider extends RefProvider<LogGraphView> {
    // ~ Fields ---------------------------------------------------------------

    private static final LogSink log = LogManager.getLogSink("norterex.log.root");

    // ~ Instance ------

    private final GitLogRootSettings settings;
    private final boolean includeTracked;

    // ~ Construction ---------------------------------------------------------

    public LogRefProvider(GitLogRootSettings settings, boolean includeTracked) {
        super(settings);
        this.settings = settings;
        this.includeTracked = includeTracked;
    }

    // ~ Methods --------------------------------------------------------------

    protected RootSet collectRefs(LogGraphView graphView, SettingsBase rootSettings) {
        // A set, so an anchor picked by both the local and the remote group is kept once.
        Set<Anchor> anchors = new HashSet<Anchor>();

        RefMap selector = buildRefMap(graphView);
        Map<Anchor, Set<CommitId>> map = selector.getMap();

        SettingsGroup local = rootSettings.getLocalRefs();
        RootSet set = selectAnchors(map, local);
        anchors.addAll(set.getAnchors());

        if (includeTracked) {
            SettingsGroup remote = rootSettings.getRemoteRefs();
            set = selectAnchors(map, remote);
            anchors.addAll(set.getAnchors());
        }

        // HEAD is always among the returned anchors, even when neither settings group selected it.
        if (!anchors.contains(RefCategory.HEAD)) {
            anchors.add(RefCategory.HEAD);
        }

        return RootSet.ofAnchors(anchors);
    }

    @NotNull
    public RefMap buildRefMap(LogGraphView graphView) {
        Map<Anchor, Set<CommitId>> map = new HashMap<Anchor, Set<CommitId>>();
        Map<CommitRefInfo, CommitRefNode> nodes = graphView.getNodeMap();

        Map<CommitRefInfo, CommitId> refs = new HashMap<CommitRefInfo, CommitId>();

        for (CommitRefInfo refInfo : nodes.keySet()) {
            CommitRefNode node = nodes.get(refInfo);

            refs.put(refInfo, node.getCommitId());
        }

        // With includeTracked, HEAD gets an anchor only when the view has a head. Otherwise a head
        // is required, and every node id without a ref entry is mapped to the head commit.
        if (includeTracked) {
            CommitId head = graphView.getHeadId();

            if (head != null) {
                map.put(RefCategory.HEAD, Collections.singleton(head));
            }
        } else {
            CommitId unknownHead       = Guard.requireNonNull(graphView.getHeadId());
            Set<GitRef> ids       = graphView.getNodeIds();

            for (GitRef id : ids) {
                CommitRefInfo refNode = id.getNodeId();

                if (!refs.containsKey(refNode)) {
                    refs.put(refNode, unknownHead);
                }
            }
        }

        Map<RemoteName, RemoteRefNode> remoteDirs = new HashMap<RemoteName, RemoteRefNode>();
        LineageMap stats                          = graphView.getStats();
        boolean includeTrackedBranches            = settings.isIncludeTrackedBranches();

        for (CommitRefInfo refNode : refs.keySet()) {
            Anchor anchor        = LocalRefNode.forRef(refNode);
            CommitId commitId    = refs.get(refNode);

            // This stores an immutable singleton. Any later addToSet on the same anchor copies it
            // into a HashSet first, so this put must come before the adds below.
            map.put(anchor, Collections.singleton(commitId));

            if (refNode.isLocalBranch()) {
                addToSet(RefCategory.LOCAL_BRANCHES, commitId, map);

                // When the setting is on, the tracked ref's commit joins both the branch's own
                // anchor and Local Branches. Selecting the branch then also roots its tracking
                // commit. A tracking ref with no entry in refs adds nothing.
                if (includeTrackedBranches) {
                    CommitRefInfo tracking = stats.getParent(refNode);
                    CommitId track         = refs.get(tracking);

                    if (track != null) {
                        addToSet(anchor, track, map);
                        addToSet(RefCategory.LOCAL_BRANCHES, track, map);
                    }
                }
            } else if (refNode.isTag()) {
                addToSet(RefCategory.LOCAL_TAGS, commitId, map);
            } else if (refNode.isRemote()) {
                RemoteName remote = refNode.getRemote();
                CommitRefs filter = graphView.getFilter();

                // A remote ref with no remote of its own falls back to the remote configured for
                // that branch in the filter. With neither, it is logged and left out of every
                // anchor.
                if (remote == null) {
                    RepositoryType configuredRemote = filter.getBranchRemotes().get(CommitRefInfo.toRef(refNode));

                    if (configuredRemote != null) {
                        remote             = new RemoteName(configuredRemote.toString());
                    }
                }

                if (remote == null) {
                    log.warn("Remote ref '" + refNode + "' has no remote set, ignored.");
                    continue;
                }

                // One RemoteRefNode per remote name, shared by all refs of that remote.
                RemoteRefNode remoteNode = remoteDirs.get(remote);

                if (remoteNode == null) {
                    remoteNode = new RemoteRefNode(remote);
                    remoteDirs.put(remote, remoteNode);
                }

                addToSet(remoteNode, commitId, map);
            } else if (refNode.isOther()) {
                addToSet(RefCategory.OTHER_REFS, commitId, map);
            }
        }

        StashLookup refs2 = graphView.getRefs();
        Set<CommitId> stashes = refs2.getStashCommits();

        // Each stash gets its own anchor and also joins Stashes. The Stashes entry is created
        // lazily, so it exists only when there is at least one stash.
        for (CommitId stash : stashes) {
            StashInfo info = Guard.requireNonNull(refs2.getStashEntry(stash));
            Anchor stashRef = new StashRef(stash, info.getCommit().getShortMessage());

            map.put(stashRef, Collections.singleton(stash));

            Set<CommitId> stashes2 = map.get(RefCategory.STASHES);

            if (stashes2 == null) {
                stashes2 = new HashSet<CommitId>();
                map.put(RefCategory.STASHES, stashes2);
            }

            stashes2.add(stash);
        }

        // Add some empty categories as anchors...
        Iterator branches =
            CollectionUtils.concat(
                                   graphView.getFilter().getRemotes(), graphView.getFilter().getTracked()
                               ).iterator();

        // Remotes and tracked branches from the filter with no refs get an empty anchor. Remotes
        // already filled above keep their commits.
        while (branches.hasNext()) {
            Object branch = branches.next();
            // A configured remote stands for itself, a tracked branch for its remote.
            RemoteName remote   = branch instanceof RemoteConfig ? new RemoteName(((RemoteConfig) branch).getName())
                                  : ((RemoteBranch) branch).getRemote();
            RemoteRefNode node  = remoteDirs.get(remote);

            if (node != null) {
                // already set up...
                continue;
            }

            node                = new RemoteRefNode(remote);
            remoteDirs.put(remote, node);
            map.put(node, new HashSet<CommitId>());
        }

        // Lost Heads always exists with an empty set. Its roots come from the view's missing nodes
        // in SelectedRefList, not from this map.
        map.put(RefCategory.LOST_HEADS, new HashSet<CommitId>());
        return new SelectedRefList(graphView, map, includeTracked);
    }

    /**
     * True only when the current root set has the Lost Heads category selected.
     */
    public final boolean hasLostHeads() {
        return getRootSet().getAnchors().contains(RefCategory.LOST_HEADS);
    }

    public final GitLogRootSettings getSettings() {
        return settings;
    }

    /**
     * Adds the commit to the anchor's set, creating the set if absent. Sets that are not HashSets,
     * such as the singletons from buildRefMap, are replaced by a HashSet copy first, because
     * singleton sets reject add.
     */
    private static void addToSet(Anchor anchor, CommitId commitId, Map map) {
        if (anchor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (commitId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (map == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        Set<CommitId> set = (Set<CommitId>) map.get(anchor);

        if (set == null) {
            set = new HashSet<CommitId>();
            map.put(anchor, set);
        }

        if (!(set instanceof HashSet)) {
            set = new HashSet<CommitId>(set);
            map.put(anchor, set);
        }

        set.add(commitId);
    }
}
