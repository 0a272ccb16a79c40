package norterex;

/**
 * Rebuilds the model on a branch selection change; the old selection is ignored.
 */
class ReloadOnSelectionListener implements ValueListener<Object> {
  final RevisionListModel model;


  ReloadOnSelectionListener(RevisionListModel model) {
    this.model = model;
  }

  public void onValue(Object oldSelection) {
    model.reload();
    model.fireChanged();
  }
}
