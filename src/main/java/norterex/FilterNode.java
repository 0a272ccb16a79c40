package norterex;

/**
 * A node of a change tree as the view filter sees it: the filter decides whether it is shown.
 */
public interface FilterNode {
}
