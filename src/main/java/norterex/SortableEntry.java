package norterex;

/**
 * An entry of the branch manager that sorts by a numeric key, such as the time of its last commit.
 */
interface SortableEntry {
  /**
   * A long, so a time value fits without truncation.
   */
  long getSortKey();
}
