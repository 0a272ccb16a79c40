package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only view of a log graph state. Set and map results may be copies or live collections.
 */
public interface LogGraphView extends GraphView, NodeSource {

    List getPendingHeads();

    StashLookup getRefs();

    boolean isStashEnabled();

    CommitRefs getFilter();

    CommitId getHeadId();

    CommitId getRootId();

    NodeCacheView getNodeCache();

    Set getNodeIds();

    Set getNodeKeys();

    Map getNodeMap();

    LineageMap getStats();

    List getOrderedNodes();

    CommitRefNode getNode(@NotNull CommitId id);

    CommitRefNode getRootNode();

    ProjectRoot getSource();

    Set getMissing();

    boolean isTrimmed();

    Set getMissingNodes();

    /**
     * The number of commits loaded into the graph.
     */
    default int getCommitCount() {
        return getOrderedNodes().size();
    }

    /**
     * The operation in progress on the repository (merge, rebase, cherry-pick) with the heads it
     * brings in; null when none is.
     */
    @Nullable
    default AbstractOperation getOperation() {
        GitOperationState state = getSource().getType();
        return state == GitOperationState.NORMAL ? null : new AbstractOperation(state, getPendingHeads());
    }

    /**
     * All ordered commit nodes of the graph (getOrderedNodes), each once, in their order: the
     * rebase page finds among them the commits that HEAD has and the target lacks.
     */
    @NotNull
    default List getRefNodes() {
        return new ArrayList(new LinkedHashSet(getOrderedNodes()));
    }

}
