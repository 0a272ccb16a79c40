package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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
        if (rootSet == null) {
            if (graphState == null) {
                return RootSet.NONE;
            }
            rootSet = refProvider.collectRefs(graphState, refProvider.getSettings());
        }
        return rootSet;
    }

    public void setRootSet(@NotNull RootSet rootSet) {
        this.rootSet = rootSet;
    }

    /**
     * The nodes of the graph that the selected roots resolve to, sorted by title.
     */
    @NotNull
    public Collection collectRoots(@NotNull LogGraphView graph) {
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
        Deque queue = new ArrayDeque(collectRoots(view));
        while (!queue.isEmpty()) {
            CommitRefNode node = (CommitRefNode) queue.poll();
            if (reachable.add(node)) {
                queue.addAll(node.getParents());
            }
        }
        Set nodes = new LinkedHashSet();
        for (Iterator it = view.getOrderedNodes().iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (reachable.contains(node)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * The nodes the selected roots resolve to in the current graph.
     */
    @NotNull
    public Collection collectRefs(@NotNull View view) {
        return resolverFor(view).resolve(getRootSet());
    }

    @NotNull
    public Collection collectRefs(@NotNull LogGraphView graph) {
        return collectRoots(graph);
    }

    public boolean isStashEnabled() {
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
        if (view != null) {
            currentView = view;
        }
        final LogGraphView state = currentGraph();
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
        return (LogGraphCache) Guard.requireNonNull(graph);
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
        return graph != null ? graph.getState() : graphState;
    }

    @NotNull
    private Collection collectRoots(@NotNull LogGraphView graph, @NotNull RootSet roots) {
        SelectedRefList refs = (SelectedRefList) refProvider.buildRefMap(graph);
        return refs.selectRefs(roots);
    }
}
