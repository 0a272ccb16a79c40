package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Table;

/**
 * Hands each paint of the table to a TablePainter.
 */
final class TablePaintAdapter implements PaintListener {
  final ColumnTable owner;
  final Table table;
  final TablePainter painter;

  TablePaintAdapter(ColumnTable owner, Table table, TablePainter painter) {
    this.owner = owner;
    this.table = table;
    this.painter = painter;
  }

  public void paintControl(PaintEvent e) {
    // The painter is never called once the table is disposed, so painters need not check for that
    // themselves.
    if (this.table.isDisposed()) {
      return;
    }
    this.painter.paint(this.owner, e.gc);
  }
}
