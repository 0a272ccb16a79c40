package norterex;

class RefreshAction6 extends UiAction {
  final LogChooserController controller;

  RefreshAction6(LogChooserController controller, String label) {
    super(label);
    this.controller = controller;
  }

  /**
   * The menu refresh passes allowPull true and no completion callback.
   */
  @Override
  protected void execute() {
    this.controller.refreshAsync(true, (Runnable)null);
  }
}
