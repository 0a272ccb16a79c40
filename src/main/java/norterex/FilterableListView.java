package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of rows shown in a table, with a filter panel: while a filter text is set, only the rows
 * that the subclass finds matching it, in the fields enabled in the filter state, are shown.
 */
public abstract class FilterableListView implements ItemProvider {
  private final FilterState state;
  private final List items = new ArrayList();
  /**
   * Replaced, never modified, so getCommits can wrap it without copying.
   */
  private List visibleItems = Collections.emptyList();
  private ColumnTable table;
  private FilterPanel filterPanel;
  @Nullable
  private StringMatcher matcher;

  protected FilterableListView(@NotNull FilterState state) {
    this.state = state;
  }

  /**
   * Adds the fields the filter can look at, each switched on and off in the state.
   */
  protected abstract void addFilterOptions(@NotNull FilterPanel panel, @NotNull FilterState state);

  protected abstract boolean matchesFilter(FilterableRow row, StringMatcher matcher, FilterState state);

  @NotNull
  public FilterState getFilterState() {
    return state;
  }

  /**
   * All rows, whether the filter shows them or not.
   */
  @NotNull
  public List getItems() {
    // A read-only view of the live list; it changes when setItems runs.
    return Collections.unmodifiableList(items);
  }

  /**
   * The rows that the matcher lets through, as the filter panel asks for them while the filter text
   * changes; the filter keeps them shown, also as rows arrive. Null shows every row.
   */
  public List getItems(Object receiver) {
    // Replaces the current matcher as a side effect; receiver must be a StringMatcher or null, or
    // the cast throws ClassCastException.
    setFilter((StringMatcher) receiver);
    return getCommits();
  }

  /**
   * The rows the filter lets through, in list order.
   */
  @NotNull
  public List getCommits() {
    // A later filtering replaces the list rather than changing it, so a returned view keeps the
    // old result.
    return Collections.unmodifiableList(visibleItems);
  }

  public void setItems(@NotNull List rows) {
    // Rows are copied, so later changes to the argument are not seen.
    items.clear();
    items.addAll(rows);
    updateFilterState();
  }

  /**
   * Null shows every row.
   */
  public void setFilter(@Nullable StringMatcher matcher) {
    this.matcher = matcher;
    updateFilterState();
  }

  @Nullable
  public FilterPanel getFilterPanel() {
    return filterPanel;
  }

  /**
   * Binds the table that shows the rows and creates the filter panel for it.
   */
  protected void initTable(@NotNull ColumnTable table, @NotNull GraphColumn graphColumn) {
    this.table = table;
    filterPanel = new FilterPanel(this, state, graphColumn, table);
    addFilterOptions(filterPanel, state);
  }

  /**
   * Filters the rows again, for instance after the filter state changed, and shows the result.
   */
  public void updateFilterState() {
    List visible;
    if (matcher == null) {
      // Copied even without a matcher, so visibleItems never shares the items list.
      visible = new ArrayList(items);
    } else {
      visible = new ArrayList();
      for (Iterator it = items.iterator(); it.hasNext(); ) {
        Object row = it.next();
        if (matchesFilter((FilterableRow) row, matcher, state)) {
          visible.add(row);
        }
      }
    }
    visibleItems = visible;
    // Before initTable or after disposal only visibleItems is updated.
    if (table != null && table.getViewer() != null && !table.isDisposed()) {
      table.setRows(visible);
    }
  }

  public void select(@NotNull Object row) {
    if (table != null && !table.isDisposed()) {
      table.select(row);
    }
  }
}
