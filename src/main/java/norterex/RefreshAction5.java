package norterex;

class RefreshAction5 implements ChangeListener4 {
  final ChangesView target;

  RefreshAction5(ChangesView arg) {
    target = arg;
  }

  /**
   * Every change notification refreshes the whole view.
   */
  public void run() {
    target.refresh();
  }
}
