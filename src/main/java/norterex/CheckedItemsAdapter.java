package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Collection;
import java.util.Set;

/**
 * Maps table selection actions onto check state: selecting an item toggles its checkbox.
 */
class CheckedItemsAdapter extends SelectionActions {
  final ColumnTable source;
  final Painter owner;

  CheckedItemsAdapter(Painter owner, ColumnTable source) {
    this.owner = owner;
    this.source = source;
  }

  @Override
  protected Collection getAllItems() {
    return source.getItems();
  }

  @Override
  protected Collection getSelectableItems() {
    // Only visible rows count as selectable; getAllItems includes hidden ones.
    return source.getVisibleItems();
  }

  @Override
  protected boolean isSelected(@NotNull Object item) {
    return owner.isChecked(item);
  }

  @Override
  protected boolean isSelectable(@NotNull Object item) {
    return owner.isCheckable(item);
  }

  @Override
  protected void setSelected(@NotNull Object item) {
    // Toggles rather than sets, so calling it twice restores the state.
    owner.setChecked(item, !owner.isChecked(item));
  }

  @Override
  protected void fireSelectionChanged(@NotNull Set changedItems) {
    // Only the changed rows are redrawn.
    source.refreshRows(changedItems);
  }
}
