package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;

final class ChooserMoveUpAction extends ChooserAction {
  private final Control control;

  public ChooserMoveUpAction(TableSelectionModel context, KeyedDualTableChooser chooser, Control focus) {
    super(context, chooser);
    assert context != null : "@AssumeAssertion(nullness)";
    assert chooser != null : "@AssumeAssertion(nullness)";
    assert focus != null : "@AssumeAssertion(nullness)";
    this.control = focus;
    setLabel(DialogStrings.getMoveUpButtonText());
    setShortcut(KeyedDualTableChooser.moveUpKey);
    context.register(this);
  }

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
    // Disabled for an empty list, or when the item is already first.
    return items.size() > 0 && items.get(0) != item;
  }

  /**
   * Expects canPerform to have held, so the item is present and not first.
   */
  protected void moveUp(TableSelectionModel selection) {
    assert selection != null : "@AssumeAssertion(nullness)";
    ObservableList items = getChooser().getSelection().getItems();
    Object item = selection.getOnlyItem();
    // Example: for [a, b, c], moving c finds index 2, removal gives [a, b], and insertion at 1
    // gives [a, c, b].
    int index = items.indexOf(item);
    // Batching lets listeners see the remove and add as one change, and endBatch always runs.
    items.getNotifier().beginBatch();
    try {
      items.remove(index);
      // index - 1 is at least 0 because the item was not first.
      items.add(index - 1, item);
    } finally {
      items.getNotifier().endBatch();
    }

    // Selects the item at its new row, then gives focus back to the control afterwards.
    getTable().select(item);
    UiUtils.focusLater(this.control);
  }

  @Override
  protected void perform(Object context) {
    moveUp((TableSelectionModel) context);
  }

  @Override
  protected boolean canPerform(Object context) {
    return isSelected((TableSelectionModel) context);
  }
}
