package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The handle under which a scope hands on a repository location.
 */
public final class CommitGraphHandle implements GraphHandle {
    @NotNull
    private final ProjectLocation graph;

    /**
     * The constructor is private, so handles are made only through of, which rejects null.
     */
    private CommitGraphHandle(@NotNull ProjectLocation graph) {
        this.graph = graph;
    }

    @NotNull
    public static CommitGraphHandle of(@NotNull ProjectLocation graph) {
        // The annotation alone does not stop a null at run time, so the check is explicit.
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new CommitGraphHandle(graph);
    }

    @NotNull
    public ProjectLocation getGraph() {
        return graph;
    }

    @Override
    public boolean equals(Object o) {
        // Two handles are equal when their locations are, and hashCode follows the location, so a
        // handle can key a map.
        return o instanceof CommitGraphHandle && graph.equals(((CommitGraphHandle) o).graph);
    }

    @Override
    public int hashCode() {
        return graph.hashCode();
    }

    @Override
    public String toString() {
        return graph.toString();
    }
}
