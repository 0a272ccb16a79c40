package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sets the default columns as the current ones in the listener's order, and moves the rest to the
 * other list in table order.
 */
final class ResetDefaultsAction extends UiAction {
  private final SortSelection sortState;
  private final SelectionController defaults;
  private final SelectionController current;
  private final ColumnSettings listener;

  public ResetDefaultsAction(SortSelection sortState, SelectionController defaults, SelectionController current, ColumnSettings listener) {
    this.sortState = sortState;
    this.defaults = defaults;
    this.current = current;
    this.listener = listener;
    this.setText("Reset to Defaults");
  }

  @Override
  protected void execute() {
    List defaultColumnNames = this.listener.getVisibleColumnNames();
    List allColumns = this.sortState.getAll();
    // Titles must be unique; indexByName fails its check on a duplicate.
    Map unassignedColumnLookup = this.indexByName(allColumns);
    List defaultColumns = new ArrayList();
    Iterator defaultColumnNamesIter = defaultColumnNames.iterator();

    while(defaultColumnNamesIter.hasNext()) {
      String columnName = (String)defaultColumnNamesIter.next();
      // Removing each entry marks it as used; a default name with no matching column fails the
      // null check.
      ColumnSpec column = (ColumnSpec)unassignedColumnLookup.remove(columnName);
      Guard.requireNonNull(column);
      defaultColumns.add(column);
    }

    // columns that are not part of the defaults keep their original order
    List unselectedColumns = new ArrayList();
    Iterator allColumnsIter = allColumns.iterator();

    while(allColumnsIter.hasNext()) {
      ColumnSpec column = (ColumnSpec)allColumnsIter.next();
      if (unassignedColumnLookup.containsKey(column.getTitle())) {
        unselectedColumns.add(column);
      }
    }

    // Each list is cleared and refilled within a single batch, so observers get one notification,
    // not one per element.
    replaceContents(this.defaults.getCurrent(), unselectedColumns);
    replaceContents(this.current.getCurrent(), defaultColumns);
  }

  private Map indexByName(List columns) {
    Map map = new HashMap();
    Iterator iterator = columns.iterator();

    while(iterator.hasNext()) {
      ColumnSpec column = (ColumnSpec)iterator.next();
      String name = column.getTitle();
      Guard.require(!map.containsKey(name));
      map.put(name, column);
    }

    return map;
  }

  private static void replaceContents(ObservableList observableList, List list) {
    observableList.getNotifier().beginBatch();

    try {
      observableList.clear();
      observableList.addAll(list);
    } finally {
      observableList.getNotifier().endBatch();
    }

  }
}
