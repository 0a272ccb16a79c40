package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SearchTask extends BaseEditor {

  private final ColumnTable model;

  public SearchTask(@NotNull SearchFieldBase searchField, @NotNull ColumnTable model, @Nullable DataListener configurator) {
    super(searchField, configurator);
    this.model = model;
    // Selection changes in the table copy the selected elements into the search text.
    model.addSelectionListener(new ModelListener(this));
  }

  @Override
  public final void onChange() {
    // Applies the current text and regex flag to the table, then writes the table's selection back
    // into the text.
    applyValue(getText(), isBusy(), model);
    notifyChange();
  }

  @Override
  protected final boolean isEditable() {
    // True when the table is disposed; DelayedRunner2 then skips the search.
    return model.isDisposed3();
  }

  final void notifyChange() {
    setText(model.getSelectedElements());
  }

  protected abstract void applyValue(String selectedElements, boolean wrap, ColumnTable model);

}
