package norterex;

/**
 * A window that shows a project: it hosts the project's node, under which the project's
 * repositories are opened.
 */
public interface NodeHost {
    /**
     * The node of the shown project that hosts its repository tasks.
     */
    ProjectNode getNode();
}
