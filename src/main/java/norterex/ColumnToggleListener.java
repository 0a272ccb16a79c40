package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * Shows or hides the column named by a header menu item when the item is checked or unchecked.
 */
final class ColumnToggleListener extends SelectionAdapter {
  final ColumnTable owner;
  final Table table;

  ColumnToggleListener(ColumnTable owner, Table table) {
    this.owner = owner;
    this.table = table;
  }

  /**
   * The menu item's text is passed as the column's name, so each item's text has to equal its
   * column's title; a checked item shows the column, an unchecked one hides it.
   */
  public void widgetSelected(SelectionEvent e) {
    MenuItem item = (MenuItem) e.widget;
    this.owner.getColumnVisibility().toggleItem(item.getText(), item.getSelection());
  }
}
