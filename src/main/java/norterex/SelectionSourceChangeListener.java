package norterex;

/**
 * Forwards the table's change events to its SelectionModel2.
 */
class SelectionSourceChangeListener implements TableChangeListener {
  final SelectionModel2 owner;

  SelectionSourceChangeListener(SelectionModel2 parent) {
    this.owner = parent;
  }

  public void changed() {
    this.owner.onSourceChanged();
  }
}
