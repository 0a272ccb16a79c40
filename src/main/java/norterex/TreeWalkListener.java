package norterex;

/**
 * Receives the entries of a TreeWalker. Each entry that the walk visits gets onEntry, then its
 * subtree is walked when the walk enters it, then onExit: the calls pair exactly, in depth-first
 * order.
 */
public interface TreeWalkListener {
    void onEntry(TreePair pair) throws VcsException;

    /**
     * If a listener throws, the walk stops and the enclosing entries get no onExit.
     */
    void onExit(TreePair pair) throws VcsException;
}
