package norterex;

/**
 * Key action of a column table that copies the selected rows to the clipboard.
 */
class CopySelectionAction extends UiAction {
  final ColumnTable table;

  CopySelectionAction(ColumnTable table) {
    this.table = table;
  }

  @Override
  protected void execute() {
    // What is copied and how it is formatted is decided by ColumnTable.
    this.table.copySelection();
  }
}
