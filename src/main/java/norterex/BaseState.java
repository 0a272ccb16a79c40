package norterex;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One loaded state of a Mercurial log: the rows by commit, the tags seen, the branch and bookmark
 * anchors with their commits, the commit the log starts from, the working copy's branch and the
 * repository snapshot it was read at.
 */
class BaseState implements ModelState {
    @NotNull
    private final HgRepositorySnapshot repository;

    /**
     * The row of each commit, in the order they were created.
     */
    final Map nodes = new LinkedHashMap();

    /**
     * Keyed by commit; a commit may carry several refs.
     */
    final Tags tags = new Tags();

    /**
     * Commits by anchor (branch or bookmark); an anchor may hold several commits.
     */
    final OrderingCache anchors = OrderingCache.create();

    /**
     * The commit the log starts from; null until it is set.
     */
    CommitId root;

    Branch currentBranch;

    /**
     * The repository tip the state was read at.
     */
    Object snapshot;

    BaseState(@NotNull HgRepositorySnapshot repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @NotNull
    public ProjectContext getNode() {
        // The repository snapshot serves as the state's node.
        return repository;
    }

    /**
     * The tags of the commits the state holds.
     */
    static final class Tags extends HashMap<CommitId, Set<RevisionRef>> {
        /**
         * Empties the map but keeps the same instance, so fields that hold it stay valid.
         */
        void reset() {
            clear();
        }
    }
}
