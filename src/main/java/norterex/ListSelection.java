package norterex;

interface ListSelection {
  ObservableList getItems();

  Object getSelected(ActionBar owner);

  /**
   * Returns false when the value is refused; SelectAction then leaves the table unchanged.
   */
  boolean trySelect(Object value, ActionBar owner);
}
