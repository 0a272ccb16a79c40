package norterex;

class ModelListener implements TableChangeListener {

  final SearchTask owner;

  ModelListener(SearchTask owner) {
    this.owner = owner;
  }

  /**
   * Mirrors the table's selection into the search text.
   */
  public void onModelChanged() {
    owner.notifyChange();
  }

  public void changed() {
    onModelChanged();
  }

}
