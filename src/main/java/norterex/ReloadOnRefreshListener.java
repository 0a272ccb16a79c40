package norterex;

/**
 * Rebuilds the model and notifies listeners when the graph selection changes.
 */
class ReloadOnRefreshListener implements TableChangeListener {
  final RevisionListModel model;


  ReloadOnRefreshListener(RevisionListModel model) {
    this.model = model;
  }

  public void changed() {
    model.reload();
    model.fireChanged();
  }
}
