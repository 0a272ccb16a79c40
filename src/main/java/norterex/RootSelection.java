package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The roots a log starts from: a root set of anchors, first chosen by the log's root settings once
 * the graph is known, and the nodes those anchors resolve to in a graph. Remote groups take part
 * only in the log of a repository root.
 */
public final class RootSelection {
    private final LogViewSettings logSettings;
    private final LogRefProvider refProvider;
    @Nullable
    private RootSet rootSet;
    @Nullable
    private LogGraphView graphState;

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
}
