package norterex;

/**
 * Repaints a commit filter view's table whenever its color scheme value changes.
 */
class ColorSchemeRepaintListener implements ValueListener {
  final ColumnTable table;
  final CommitFilterView owner;
  ColorSchemeRepaintListener(CommitFilterView owner, ColumnTable table) {
    this.owner = owner;
    this.table = table;
  }
  /**
   * Any color scheme change repaints the whole table.
   */
  public void onRefresh(GraphColorScheme scheme) {
    table.refresh();
  }

  public void onValue(Object value) {
    // The value is taken as a GraphColorScheme; any other type fails the cast.
    onRefresh((GraphColorScheme) value);
  }
}
