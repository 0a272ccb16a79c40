package norterex;

/**
 * Menu action; each run starts an asynchronous refresh through its controller.
 */
class LogChooserRefreshAction extends UiAction {
  final LogChooserController controller;

  LogChooserRefreshAction(LogChooserController controller, String label) {
    super(label);
    this.controller = controller;
  }

  /**
   * The menu refresh passes allowPull true and no completion callback.
   */
  @Override
  protected void execute() {
    this.controller.refreshAsync(true, null);
  }
}
