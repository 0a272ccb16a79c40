package norterex;

/**
 * Builds the pair of sequences that a compare works on; a null result aborts the compare.
 */
interface SequenceSupplier {

  /**
   * Return null to abort the compare instead of throwing.
   */
  Object createComparison();
}
