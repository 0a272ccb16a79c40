package norterex;

/**
 * Compares two nodes, with separate checks by node and by branch.
 */
public interface NodePredicate {
    boolean matchesNode(VcsNode first, VcsNode second);

    boolean matchesBranch(VcsNode first, VcsNode second);
}
