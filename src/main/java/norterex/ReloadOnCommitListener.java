package norterex;

/**
 * Rebuilds the model and notifies listeners when the focused view changes.
 */
class ReloadOnCommitListener implements FocusChangeListener {
  final RevisionListModel model;


  ReloadOnCommitListener(RevisionListModel model) {
    this.model = model;
  }

  public void onFocusChange() {
    model.reload();
    model.fireChanged();
  }
}
