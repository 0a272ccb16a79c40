package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;

final class ChooserMoveDownAction extends ChooserAction {
  private final Control control;

  public ChooserMoveDownAction(TableSelectionModel context, KeyedDualTableChooser chooser, Control focus) {
    super(context, chooser);
    assert context != null : "@AssumeAssertion(nullness)";
    assert chooser != null : "@AssumeAssertion(nullness)";
    assert focus != null : "@AssumeAssertion(nullness)";
    this.control = focus;
    setLabel(DialogStrings.getMoveDownButtonText());
    setShortcut(KeyedDualTableChooser.moveDownKey);
    context.register(this);
  }

  /**
   * Enabled only for a single selected item that is not already last; an empty list disables it.
   */
  @Override
  protected boolean isSelected(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    // Checks the inherited condition first, so an inactive model disables the action.
    if (!super.isSelected(selection)) {
      return false;
    }
    Object item = selection.getOnlyItem();
    if (item == null) {
      return false;
    }
    List items = getChooser().getSelection().getItems();
    int size = items.size();
    // Compares by identity with the last item.
    if (size <= 0 || items.get(size - 1) == item) {
      return false;
    }
    return true;
  }

  /**
   * Expects canPerform to have held, so the item is present and not last.
   */
  protected void moveDown(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    ObservableList items = getChooser().getSelection().getItems();
    Object item = selection.getOnlyItem();
    // Removes the item, then reinserts it one position later. Example: for [a, b, c], moving a
    // finds index 0, removal gives [b, c], and insertion at 1 gives [b, a, c].
    int index = items.indexOf(item);
    // Batching lets listeners see the remove and add as one change. endBatch runs even if either
    // step throws.
    items.getNotifier().beginBatch();
    try {
      // index + 1 stays within the shortened list because the item was not last.
      items.remove(index);
      items.add(index + 1, item);
    } finally {
      items.getNotifier().endBatch();
    }

    // Selects the item at its new row, then gives focus back to the control afterwards.
    getTable().select(item);
    UiUtils.focusLater(this.control);
  }

  @Override
  protected void perform(Object context) {
    moveDown((TableSelectionModel) context);
  }

  @Override
  protected boolean canPerform(Object context) {
    // The context passed in must be a TableSelectionModel.
    return isSelected((TableSelectionModel) context);
  }
}
