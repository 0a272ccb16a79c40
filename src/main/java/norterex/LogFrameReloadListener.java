package norterex;

class LogFrameReloadListener implements TableChangeListener {
  final LogFrame frame;

  LogFrameReloadListener(LogFrame frame) {
    this.frame = frame;
  }

  /**
   * Re-applies the current selection without forcing, so unchanged selections are not redrawn.
   */
  public void onReload() {
    this.frame.applySelection(this.frame.graphModel.getSelectedCommits(), false);
  }

  public void changed() {
    onReload();
  }


}
