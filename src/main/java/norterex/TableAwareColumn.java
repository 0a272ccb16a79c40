package norterex;

import org.eclipse.swt.widgets.Table;

/**
 * A column that needs the table widget itself, for example to listen to its paint events; create
 * hands it the table once.
 */
public interface TableAwareColumn extends ColumnSpec {
  /**
   * Called once with the table the column belongs to.
   */
  void attachTo(Table table);
}
