package norterex;

/**
 * Told after the selection or content of a table changed.
 */
public interface TableChangeListener {
  /**
   * Carries no details; listeners read the new state from the table.
   */
  void changed();
}
