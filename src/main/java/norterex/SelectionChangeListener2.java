package norterex;

/**
 * Forwards the table's change events to its SelectionModel2.
 */
class SelectionChangeListener2 implements TableChangeListener {
  final SelectionModel2 owner;

  SelectionChangeListener2(SelectionModel2 parent) {
    this.owner = parent;
  }

  public void changed() {
    this.owner.onSourceChanged();
  }
}
