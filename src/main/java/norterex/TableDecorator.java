package norterex;

/**
 * Decides which rows of a table are shown dimmed.
 */
interface TableDecorator {
  /**
   * Asked per row element; false shows the row normally.
   */
  boolean isDimmed(Object element);
}
