package norterex;

/**
 * The base interface for child nodes in the tree.
 */
public interface ProjectTreeChild extends Persistable {
    /**
     * Exactly one of these three returns non-null, and that value is the node itself.
     */
    ProjectTreeGroup asGroup();

    Project asEntry();

    SortedProjectList asDefault();
}
