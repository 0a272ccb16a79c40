package norterex;

/**
 * Rebuilds the model and notifies listeners when the file table changes.
 */
class ReloadOnUpdateListener implements TableChangeListener {
  final RevisionListModel model;


  ReloadOnUpdateListener(RevisionListModel model) {
    this.model = model;
  }

  public void changed() {
    model.reload();
    model.fireChanged();
  }
}
