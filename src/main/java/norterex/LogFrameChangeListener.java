package norterex;

/**
 * On any cache change, schedules a root update and refreshes the branch ref index.
 */
class LogFrameChangeListener implements ValueListener<LogGraphCache> {
  final LogFrame frame;

  LogFrameChangeListener(LogFrame frame) {
    this.frame = frame;
  }

  public void onChange(LogGraphCache event) {
    frame.refresher.scheduleUpdate();
    frame.logUpdater.refresh();
  }

  public void onValue(LogGraphCache event) {
    onChange(event);
  }


}
