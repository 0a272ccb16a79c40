package norterex;

/**
 * Rebuilds the model on a branch selection change; the old selection is ignored.
 */
class ReloadOnSelectionListener implements ValueListener<SelectionState> {
  final RevisionListModel model;


  ReloadOnSelectionListener(RevisionListModel model) {
    this.model = model;
  }

  public void onValue(SelectionState oldSelection) {
    model.reload();
    model.fireChanged();
  }
}
