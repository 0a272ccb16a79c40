package norterex;

/**
 * Compares two nodes, with separate checks by node and by branch.
 */
public interface NodePredicate {
    boolean matchesNode(Model2 first, Model2 second);

    boolean matchesBranch(Model2 first, Model2 second);
}
