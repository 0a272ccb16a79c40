package norterex;

import org.eclipse.swt.graphics.GC;

/**
 * Paints over a table after the table itself was painted, for example a message on an empty table.
 */
public interface TablePainter {
  /**
   * Runs on every paint of the table, with the paint event's GC.
   */
  void paint(ColumnTable table, GC gc);
}
