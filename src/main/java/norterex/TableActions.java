package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binds Enter and the double click of a table to its handler, which receives the selected rows.
 */
final class TableActions {
  private TableActions() {
  }

  public static void attach(@NotNull final ColumnTable table, @NotNull final TableActionHandler handler) {
    table.bindEnterAction(new UiAction() {
      @Override
      protected void execute() {
        // The selection is read when the action runs, not when it is attached.
        List rows = table.getSelectedElements();
        // Nothing to open when the click or key press hit no row.
        if (!rows.isEmpty()) {
          handler.openRows(rows);
        }
      }
    });
  }
}
