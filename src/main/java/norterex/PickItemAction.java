package norterex;

/**
 * The chooser's "create" button: asks the list selection for a new item, adds it to the list and
 * selects it in the table.
 */
public class PickItemAction extends ChooserAction {
  /**
   * The label is set before the action registers with its context, so the label is already in
   * place when the context first calls back.
   */
  public PickItemAction(TableSelectionModel context, ActionBar actionBar) {
    super(context, actionBar);
    assert context != null : "@AssumeAssertion(nullness)";
    assert actionBar != null : "@AssumeAssertion(nullness)";
    setLabel(DialogStrings.getCreateButtonText());
    context.register(this);
  }

  /**
   * Nothing is added when the user cancels, that is when the list selection gives no item.
   */
  protected void pickItem() {
    ListSelection listSelection = getChooser().getSelection();
    Object item = listSelection.getSelected(getChooser());
    if (item == null) {
      return;
    }
    // The item joins the list before the table selects it, so the table already holds the item it
    // selects.
    listSelection.getItems().add(item);
    getTable().select(item);
  }

  @Override
  protected void perform(Object context) {
    pickItem();
  }

  @Override
  protected boolean canPerform(Object context) {
    // Enabled only while the model given as context has a selection.
    return isSelected((TableSelectionModel) context);
  }
}
