package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The roots a log starts from: a root set of anchors, first chosen by the log's root settings once
 * the graph is known, and the nodes those anchors resolve to in a graph. Remote groups take part
 * only in the log of a repository root.
 */
public final class RootSelection implements LogLoadOptions, RootSource {
    private final LogViewSettings logSettings;
    private final LogRefProvider refProvider;
    @Nullable
    private RootSet rootSet;
    @Nullable
    private LogGraphView graphState;
    /** The cache of the log whose graph the roots are chosen in, once a loader is bound to it. */
    @Nullable
    private LogGraphCache graph;
    @Nullable
    private View currentView;

    public RootSelection(@NotNull LogViewSettings logSettings, boolean rootPath) {
        this.logSettings = logSettings;
        // Each selection has its own root settings; getState returns them.
        this.refProvider = new LogRefProvider(new GitLogRootSettings(), rootPath);
    }

    /**
     * The graph the roots are chosen in until a root set is set.
     */
    public void setGraphState(@NotNull LogGraphView graphState) {
        this.graphState = graphState;
    }

    /**
     * The selected roots; before any is set, the roots the settings choose in the graph, or NONE
     * without a graph.
     */
    @NotNull
    public RootSet getRootSet() {
        // Lazily chosen: once a graph is known, the settings' choice is cached; without a graph
        // NONE is returned but not cached, so a later call can still choose.
        if (rootSet == null) {
            if (graphState == null) {
                return RootSet.NONE;
            }
            rootSet = refProvider.collectRefs(graphState, refProvider.getSettings());
        }
        return rootSet;
    }

    public void setRootSet(@NotNull RootSet rootSet) {
        // A set root set replaces the settings' choice; later graphs no longer change it.
        this.rootSet = rootSet;
    }

    /**
     * The nodes of the graph that the selected roots resolve to, sorted by title.
     */
    @NotNull
    public Collection collectRoots(@NotNull LogGraphView graph) {
        // The first graph given is kept, so getRootSet can choose roots in it.
        if (graphState == null) {
            graphState = graph;
        }
        SelectedRefList refs = (SelectedRefList) refProvider.buildRefMap(graph);
        return refs.selectRefs(getRootSet());
    }

    /**
     * The settings of the Git log these roots belong to.
     */
    @NotNull
    public LogSettings getSettings() {
        return (LogSettings) logSettings;
    }

    /**
     * The graph is followed from here on: its current state is the one the roots are chosen and
     * resolved in.
     */
    public void setGraph(@NotNull LogGraphCache graph) {
        this.graph = graph;
    }

    /**
     * The nodes reachable from the selected roots, in the order of the graph.
     */
    @NotNull
    public Set collectNodes(@NotNull NodeSource source) {
        LogGraphView view = (LogGraphView) source;
        Set reachable = new HashSet();
        // Walks parents from the resolved roots; a node is expanded only the first time, so shared
        // history is visited once.
        Deque queue = new ArrayDeque(collectRoots(view));
        while (!queue.isEmpty()) {
            CommitRefNode node = (CommitRefNode) queue.poll();
            if (reachable.add(node)) {
                queue.addAll(node.getParents());
            }
        }
        final Map index = new HashMap();
        Map children = new HashMap();
        // index holds each reachable node's position in the view's order; children counts its
        // reachable children.
        for (Iterator it = view.getOrderedNodes().iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (reachable.contains(node)) {
                index.put(node, Integer.valueOf(index.size()));
                children.put(node, Integer.valueOf(0));
            }
        }
        for (Iterator it = index.keySet().iterator(); it.hasNext(); ) {
            for (Object parent : ((CommitRefNode) it.next()).getParents()) {
                // Parents that are not among the view's ordered nodes have no count and are
                // skipped.
                if (children.containsKey(parent)) {
                    children.put(parent, Integer.valueOf(((Integer) children.get(parent)).intValue() + 1));
                }
            }
        }
        // Rows run from children down to parents: a commit loaded before a child of it, as HEAD's
        // history before a branch grown from it, moves below that child; the loaded order stays
        // otherwise.
        PriorityQueue ready = new PriorityQueue(Math.max(1, index.size()), new Comparator() {
            // Ties cannot occur, as every node has its own index; the queue's capacity is at least
            // 1, which PriorityQueue requires even when nothing is reachable.
            public int compare(Object first, Object second) {
                return ((Integer) index.get(first)).compareTo((Integer) index.get(second));
            }
        });
        // Nodes without reachable children start the order; loaded A, B, C with C a child of A
        // gives B, C, A.
        for (Iterator it = index.keySet().iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (((Integer) children.get(node)).intValue() == 0) {
                ready.add(node);
            }
        }
        Set nodes = new LinkedHashSet();
        while (!ready.isEmpty()) {
            CommitRefNode node = (CommitRefNode) ready.poll();
            nodes.add(node);
            for (Object parent : node.getParents()) {
                Integer count = (Integer) children.get(parent);
                if (count != null) {
                    children.put(parent, Integer.valueOf(count.intValue() - 1));
                    // count is the value before the decrement, so 1 means the parent's last child
                    // was just emitted.
                    if (count.intValue() == 1) {
                        ready.add(parent);
                    }
                }
            }
        }
        // A node whose children are never all emitted, as in a cycle, is left out.
        return nodes;
    }

    /**
     * The nodes the selected roots resolve to in the current graph.
     */
    @NotNull
    public Collection collectRefs(@NotNull View view) {
        // This also makes the view the current one.
        return resolverFor(view).resolve(getRootSet());
    }

    @NotNull
    public Collection collectRefs(@NotNull LogGraphView graph) {
        return collectRoots(graph);
    }

    public boolean isStashEnabled() {
        // Without any graph, stashes are off.
        LogGraphView state = currentGraph();
        return state != null && state.isStashEnabled();
    }

    @NotNull
    public RootSet getRoot() {
        return getRootSet();
    }

    public void setRoots(@NotNull RootSet root) {
        setRootSet(root);
    }

    /**
     * Resolves anchors against the graph current now; the view is kept as the current one.
     */
    @NotNull
    public RootResolver resolverFor(@Nullable View view) {
        // A null view keeps the view that was current before.
        if (view != null) {
            currentView = view;
        }
        // The state is captured now; the resolver does not follow later changes of the graph.
        final LogGraphView state = currentGraph();
        // Without a graph the map is empty and resolve returns an empty list.
        final Map anchors = state != null ? refProvider.buildRefMap(state).getMap() : new HashMap();
        return new RootResolver() {
            @NotNull
            public Map getMap() {
                return anchors;
            }

            @NotNull
            public List resolve(@NotNull RootSet root) {
                return state != null ? new ArrayList(collectRoots(state, root)) : new ArrayList();
            }
        };
    }

    @NotNull
    public LogGraphCache getRefs() {
        // graph stays null until setGraph is called.
        return Guard.requireNonNull(graph);
    }

    /**
     * The root settings of this log, to which the chosen roots are written.
     */
    @NotNull
    public GitLogRootSettings getState() {
        return refProvider.getSettings();
    }

    public void setCurrentView(@Nullable View view) {
        this.currentView = view;
    }

    @Nullable
    private LogGraphView currentGraph() {
        // The bound cache's current state takes precedence over the state set directly.
        return graph != null ? graph.getState() : graphState;
    }

    @NotNull
    private Collection collectRoots(@NotNull LogGraphView graph, @NotNull RootSet roots) {
        SelectedRefList refs = (SelectedRefList) refProvider.buildRefMap(graph);
        return refs.selectRefs(roots);
    }
}
