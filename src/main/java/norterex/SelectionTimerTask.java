package norterex;

/**
 * The second pass of a selection change that ColumnTable schedules on Mac: once the last scheduled
 * task runs, the selection listeners are told again.
 */
final class SelectionTimerTask implements Runnable {
  final ColumnTable table;

  SelectionTimerTask(ColumnTable table) {
    this.table = table;
  }

  public void run() {
    // timerCount counts the passes still scheduled, and each task takes itself off before the
    // check.
    table.timerCount -= 1;
    // Only the newest pass notifies; earlier ones were overtaken by later selection changes.
    if (table.timerCount == 0 && !table.viewer.getTable().isDisposed()) {
      table.notifySelectionListeners();
    }
  }
}
