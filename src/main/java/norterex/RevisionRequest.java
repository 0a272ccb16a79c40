package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A request for the history of one root: the root, the history model that loads it and the index
 * of the request among those of the same session (0 for an unindexed request).
 */
public final class RevisionRequest {
    @NotNull
    private final ProjectContext projectContext;
    @NotNull
    private final HistoryModel history;
    /**
     * 0 marks an unindexed request; any other value is kept as given.
     */
    private final int index;

    /**
     * Nothing is checked for null here; the arguments are stored as passed.
     */
    public RevisionRequest(@NotNull ProjectContext projectContext, @NotNull HistoryModel history, int index) {
        this.projectContext = projectContext;
        this.history = history;
        this.index = index;
    }

    @NotNull
    public ProjectContext getProjectContext() {
        return projectContext;
    }

    @NotNull
    public HistoryModel getHistory() {
        return history;
    }

    public int getIndex() {
        return index;
    }
}
