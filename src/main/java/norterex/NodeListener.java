package norterex;

/**
 * Told when a node of a tree view is selected or changes.
 */
public interface NodeListener<T> {
    /**
     * NodeTreeView calls this only when exactly one node becomes selected.
     */
    void onNodeSelected(T node);

    void onNodeChanged(T node);
}
