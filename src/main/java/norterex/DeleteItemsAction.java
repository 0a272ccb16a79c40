package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;

/**
 * Removes the items of the selection model from the chooser's selection list and keeps the table
 * selection near the same row.
 */
public class DeleteItemsAction extends ChooserAction {
  public DeleteItemsAction(TableSelectionModel context, ActionBar owner) {
    super(context, owner);
    assert context != null : "@AssumeAssertion(nullness)";
    assert owner != null : "@AssumeAssertion(nullness)";
    setLabel(DialogStrings.getDeleteButtonText());
    // Bound to the Delete key with no modifiers.
    setShortcut(KeyStroke.getInstance(0, SWT.DEL));
    context.register(this);
  }

  @Override
  protected boolean isSelected(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    if (!super.isSelected(selection)) {
      return false;
    }
    // Enabled only when the selection model holds at least one item.
    return selection.getItemSet().size() > 0;
  }

  protected void removeItems(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    ObservableList items = getChooser().getSelection().getItems();
    // Read before the removal, so the row position from before the deletion is kept.
    int oldIndex = getTable().getFirstSelectedIndex();
    items.removeAll(selection.getItemSet());
    int size = items.size();
    // Keeps the selection on the same row, clamped to the last remaining row. Example: five items,
    // first selected index 4, two removed leaves three items, so index 2 is selected. An emptied
    // list gives -1.
    int newIndex = Math.min(oldIndex, size - 1);
    getTable().selectIndex(newIndex);
  }

  /**
   * perform and canPerform cast the context, so a context of another type throws
   * ClassCastException.
   */
  @Override
  protected void perform(Object context) {
    removeItems((TableSelectionModel) context);
  }

  @Override
  protected boolean canPerform(Object context) {
    return isSelected((TableSelectionModel) context);
  }
}
