package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A view of a ColumnTable's full and selected columns, where columns are looked up by title.
 */
public final class SortSelection {
  private final ColumnTable source;

  SortSelection(@NotNull ColumnTable table) {
    if (table == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.source = table;
    }
  }

  @NotNull
  public List getAll() {
    // Returns the table's own list; callers that need to change it must copy it first, as
    // toggleItem does.
    List columns = this.source.getAllColumns();
    if (columns == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return columns;
    }
  }

  @NotNull
  public List getSelected() {
    List columns = this.source.getSelectedColumns();
    if (columns == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return columns;
    }
  }

  public void setSelected(@NotNull List views) {
    if (views == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.source.setSelectedColumns(views);
    }
  }

  @NotNull
  public List getSelectedNames() {
    List result = new ArrayList();
    Iterator iterator = this.getSelected().iterator();

    while(iterator.hasNext()) {
      ColumnSpec column = (ColumnSpec)iterator.next();
      result.add(column.getTitle());
    }

    return result;
  }

  @NotNull
  public List getUnselectedNames() {
    // Titles of columns that are not selected, sorted alphabetically rather than in column order.
    List selected = this.getSelected();
    List result = new ArrayList();
    Iterator iterator = this.source.getAllColumns().iterator();

    while(iterator.hasNext()) {
      ColumnSpec column = (ColumnSpec)iterator.next();
      if (!selected.contains(column)) {
        result.add(column.getTitle());
      }
    }

    Collections.sort(result);
    return result;
  }

  /**
   * Adds or removes a column by title. Selecting returns the column, or null if no column has that
   * title; deselecting always returns null.
   */
  public ColumnSpec toggleItem(String name, boolean select) {
    // Works on a copy, so the table only changes through setSelected.
    List selectedColumns = new ArrayList(this.getSelected());
    ColumnSpec currentSelection = this.findByName(name, selectedColumns);
    if (select) {
      if (currentSelection != null) {
        // A column that is already selected is returned without adding a duplicate.
        return currentSelection;
      } else {
        ColumnSpec matchingColumn = this.findByName(name, this.source.getAllColumns());
        if (matchingColumn == null) {
          return null;
        } else {
          // A newly selected column is appended after the columns already selected.
          selectedColumns.add(matchingColumn);
          this.setSelected(selectedColumns);
          return matchingColumn;
        }
      }
    } else {
      if (currentSelection == null) {
        return null;
      } else {
        selectedColumns.remove(currentSelection);
        this.setSelected(selectedColumns);
        return null;
      }
    }
  }

  /**
   * Returns the first column whose title equals name, or null; duplicate titles are not detected.
   */
  private ColumnSpec findByName(String name, List candidates) {
    Iterator iterator = candidates.iterator();

    ColumnSpec column;
    do {
      if (!iterator.hasNext()) {
        return null;
      }

      column = (ColumnSpec)iterator.next();
    } while(!Equality.equal(name, column.getTitle()));

    return column;
  }
}
