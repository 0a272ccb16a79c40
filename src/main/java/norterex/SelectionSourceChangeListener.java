package norterex;

/**
 * Forwards the table's change events to its TableSelectionModel.
 */
class SelectionSourceChangeListener implements TableChangeListener {
  final TableSelectionModel owner;

  SelectionSourceChangeListener(TableSelectionModel parent) {
    this.owner = parent;
  }

  public void changed() {
    // Keeps the selection model in step with every change of the table.
    this.owner.onSourceChanged();
  }
}
