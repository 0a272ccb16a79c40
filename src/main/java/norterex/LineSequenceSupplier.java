package norterex;

/**
 * Supplies the current lines of a diff view.
 */
interface LineSequenceSupplier {
	/**
	 * The returned sequence is a snapshot; later edits of the view are not reflected in it.
	 */
	LineSequence getSequence();
}
