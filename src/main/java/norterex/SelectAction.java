package norterex;

import java.util.Collections;

public class SelectAction extends ChooserAction {
  public SelectAction(TableSelectionModel context, ActionBar actionBar) {
    super(context, actionBar);
    assert context != null : "@AssumeAssertion(nullness)";
    assert actionBar != null : "@AssumeAssertion(nullness)";
    setLabel(DialogStrings.getEditButtonText());
    context.register(this);
  }

  @Override
  protected boolean isSelected(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    if (!super.isSelected(selection)) {
      return false;
    }
    // Enabled only when getOnlyItem returns an item.
    return selection.getOnlyItem() != null;
  }

  protected void select(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    selectItem(selection);
  }

  /**
   * Returns false and leaves the list and table untouched when the list selection refuses the
   * item. Otherwise list listeners are notified before the item is selected in the table.
   */
  protected final boolean selectItem(TableSelectionModel selection) {
    ListSelection listSelection = getChooser().getSelection();
    Object item = Guard.requireNonNull(selection.getOnlyItem());
    if (!listSelection.trySelect(item, getChooser())) {
      return false;
    }
    listSelection.getItems().notifyChanged();
    // The edited item stays the same row, so the table shows its new values only when told.
    getTable().updateElements(Collections.singleton(item));
    getTable().select(item);
    return true;
  }

  @Override
  protected void perform(Object context) {
    select((TableSelectionModel) context);
  }

  @Override
  protected boolean canPerform(Object context) {
    return isSelected((TableSelectionModel) context);
  }
}
