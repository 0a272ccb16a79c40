package norterex;

/**
 * A view that a table inside it can close, as a whole.
 */
interface ClosableView {
  /**
   * Closes the whole view, not only the table that calls it.
   */
  void close();
}
