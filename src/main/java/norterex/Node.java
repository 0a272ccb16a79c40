package norterex;

/**
 * A node of a file tree as the view filter sees it: the filter tells whether and why it is hidden.
 */
public interface Node {
}
