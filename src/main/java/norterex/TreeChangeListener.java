package norterex;

import java.util.List;

/**
 * Takes the tree changes that a ChangeBatcher collected, in path order, once per flush.
 */
interface TreeChangeListener {
    /**
     * Called once per flush, with only that flush's changes.
     */
    void treesChanged(List changes);
}
