package norterex;

/**
 * Key action of a column table that selects all of its rows.
 */
class SelectAllAction extends UiAction {
  final ColumnTable table;

  SelectAllAction(ColumnTable table) {
    this.table = table;
  }

  @Override
  protected void execute() {
    this.table.selectAll();
  }
}
