package norterex;

/**
 * Supplies the current lines of a merge pane.
 */
interface LineSupplier {
    /**
     * The returned sequence is a snapshot; later edits of the pane are not reflected in it.
     */
    LineSequence get();
}
