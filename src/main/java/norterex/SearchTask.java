package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SearchTask extends BaseEditor {

  private final ColumnTable model;
  private UiAction action;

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
    // True when the table is disposed; DelayedSearchRunner then skips the search.
    return model.isDisposed();
  }

  /**
   * The current search text, or null when the field is empty.
   */
  public final String getPattern() {
    return getText();
  }

  /**
   * The action of this search field, created on first use and kept, so its enablement follows
   * the field.
   */
  public final UiAction getAction() {
    if (action == null) {
      action = createAction();
    }
    return action;
  }

  final void notifyChange() {
    setItems(model.getSelectedElements());
  }

  protected abstract void applyValue(String selectedElements, boolean wrap, ColumnTable model);

}
