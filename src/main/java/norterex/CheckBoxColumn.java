package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.swt.widgets.Event;

/**
 * A table column whose cells are measured and drawn by the subclass.
 */
public abstract class CheckBoxColumn implements ColumnSpec, ValueComparator {
  private final String name;

  /**
   * Draws a single cell in this column.
   *
   * @param event an SWT <code>PAINT</code> event
   * @param element the model element to observe
   */
  protected abstract void paintCell(Event event, Object element);

  /**
   * Measures a single cell in this column to determine the width and height of the text.
   *
   * @param event an SWT <code>MeasureItem</code> event
   * @param element the model element to observe
   */
  protected abstract void measureCell(Event event, Object element);

  /**
   * Creates a new instance.
   *
   * @param name the name to display in the column header
   */
  protected CheckBoxColumn(String name) {
    this.name = name;
  }

  public final String getTitle() {
    return name;
  }

  /**
   * This column has no sort order; sorting is turned off and compare treats all items as equal.
   */
  public void setSortOrder(@NotNull ColumnTable table) {
  }

  public boolean isSortable() {
    return false;
  }

  public boolean isVisible() {
    return true;
  }

  @NotNull
  public final CellLabelProvider getLabelProvider() {
    // A new provider on every call hands painting and measuring back to this column.
    return new OwnerDrawDelegateProvider(this);
  }

  public final ValueComparator getComparator() {
    return this;
  }

  public int compare(@NotNull Object item1, @NotNull Object item2, boolean descending) {
    return 0;
  }

  protected void eraseCell(Event event, Object element) {
    // clear the foreground flag so that SWT does not draw the default cell contents
    event.detail &= ~0x10;
  }
}
