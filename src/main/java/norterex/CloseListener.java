package norterex;

class CloseListener implements ViewCloseListener {
  final ClosableView view;
  final CommitFilterView owner;
  CloseListener(CommitFilterView owner, ClosableView view) {
    this.owner = owner;
    this.view = view;
  }
  /**
   * Closing the table closes the whole view.
   */
  public void closeView() {
    view.close();
  }
}
