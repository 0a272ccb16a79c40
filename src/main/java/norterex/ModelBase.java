package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the commit log models of a repository path. The subclass holds the loaded state, fills
 * tree items from it and answers queries on it.
 */
public abstract class ModelBase {
    @NotNull
    private final ProjectLocation graph;

    protected ModelBase(@NotNull ProjectLocation graph) {
        // A null graph is rejected here, so getGraph, getRepository and getRoot never see null.
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.graph = graph;
    }

    /**
     * The ref shown for a bookmark: it counts as head when it is the active bookmark and as current
     * when it points at the checked-out commit.
     */
    @NotNull
    public static RevisionRef describe(@NotNull Bookmark bookmark, @Nullable Bookmark active, @Nullable CommitId current) {
        // A null active bookmark means that no bookmark counts as head.
        boolean isActive = active != null && active.equals(bookmark);
        // Current compares commit ids, so several bookmarks on the checked-out commit are all
        // current.
        boolean isCurrent = current != null && current.equals(bookmark.getCommitId());
        // Only the short name is shown.
        return new RevisionRef(bookmark.getName().getShortName(), RefKind.BOOKMARK, isActive, isCurrent);
    }

    @NotNull
    public final ProjectLocation getGraph() {
        return graph;
    }

    /**
     * The repository the model's path lies in.
     */
    @NotNull
    public final RepositoryRoot getRepository() {
        return graph.getRepository();
    }

    /**
     * The path of the model, relative to the repository root.
     */
    @NotNull
    public final VfsPath getRoot() {
        return graph.getPath();
    }

    /**
     * Answers the query on the given state.
     */
    protected final Object evaluate(@NotNull Query query, @NotNull ModelState state) {
        // Only the query is checked here; the state is passed to it as given.
        if (query == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return query.evaluate(state);
    }

    /**
     * Fills the item's refs from the state.
     */
    protected abstract void applyState(LogRevisionRow item, ModelState modelState);

    /**
     * Returns the state loaded last; queries and tree items are filled from it.
     */
    public abstract ModelState getState();

    public abstract GraphView getView();

    @Override
    public String toString() {
        // For example "SomeModel[" + graph + "]", using the subclass's simple name.
        return getClass().getSimpleName() + "[" + graph + "]";
    }
}
