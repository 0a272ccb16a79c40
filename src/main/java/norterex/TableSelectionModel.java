package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Caches the table's items and selected indices, refreshing them whenever the table reports a
 * change.
 */
public class TableSelectionModel extends Model implements SelectionContext {
  /**
   * The selected elements of the table, not all its rows. The list is refilled in place, so views
   * from getItemsView follow later refreshes.
   */
  private final List items = new ArrayList();
  private final ColumnTable source;
  private boolean selected;
  private int[] selectedIndices = new int[0];

  @NotNull
  public static TableSelectionModel create(@NotNull ColumnTable table) {
    TableSelectionModel model = new TableSelectionModel(table);
    // The model starts with selected false, so this call turns it on, which notifies observers and
    // enables multiple selection.
    model.setSelected(true);
    return model;
  }

  @NotNull
  public static TableSelectionModel create(@NotNull SelectionController controller) {
    // Built on the controller's list view and switched on the same way as the table variant.
    TableSelectionModel result = new TableSelectionModel(controller.getListView());
    result.setSelected(true);
    return result;
  }

  protected TableSelectionModel(@NotNull ColumnTable table) {
    if (table == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.source = table;
      this.source.addSelectionListener(new SelectionSourceChangeListener(this));
      // Filled at once so the counts are right before the first change event arrives.
      this.refresh();
    }
  }

  public boolean isSelected() {
    return this.selected;
  }

  /**
   * Registers an action that applies only while the model is selected.
   */
  public void addFilter(@NotNull SelectionFilter action) {
    register(action);
  }

  /**
   * Registers an action that follows the selection, such as moving the selected rows.
   */
  public void addListener(@NotNull AbstractAction action) {
    register(action);
  }

  public void setSelected(boolean selected) {
    // Repeated calls with the same value do nothing, so there is no extra notification or
    // setMultiple call.
    if (this.selected == selected) {
      return;
    } else {
      // The field is set before observers are notified, so they see the new value through
      // isSelected.
      this.selected = selected;
      this.notifyChanged();
      this.source.setMultiple(selected);
    }
  }

  public Object getOnlyItem() {
    if (this.getCount() != 1) {
      return null;
    } else {
      // Only returns an item when there is exactly one; for zero or several it returns null.
      return this.items.iterator().next();
    }
  }

  @NotNull
  public Set getItemSet() {
    // A copy taken now, so later refreshes leave it unchanged; equal items collapse into one.
    HashSet set = new HashSet(this.items);
    if (set == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return set;
    }
  }

  public int getCount() {
    return this.items.size();
  }

  public int getSelectedIndex() {
    // -1 unless exactly one index is selected.
    return this.selectedIndices.length != 1 ? -1 : this.selectedIndices[0];
  }

  @NotNull
  public List getItemsView() {
    // A read-only view, not a copy: it shows every later refresh of the cache.
    List view = Collections.unmodifiableList(this.items);
    if (view == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return view;
    }
  }

  final void onSourceChanged() {
    // The cache is refreshed before observers are notified, so they read current data.
    this.refresh();
    this.notifyChanged();
  }

  private void refresh() {
    this.selectedIndices = this.source.getSelectedIndices();
    // Cleared and refilled instead of replaced, which keeps the list handed out by getItemsView
    // current.
    this.items.clear();
    this.items.addAll(this.source.getSelectedElements());
  }
}
