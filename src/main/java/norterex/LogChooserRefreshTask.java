package norterex;

/**
 * Background refresh; the forced flag makes the tags reload even when the branch state is
 * unchanged.
 */
class LogChooserRefreshTask extends BackgroundTask {
  final boolean forced;
  final Runnable onDone;
  final LogChooserController controller;

  LogChooserRefreshTask(LogChooserController controller, ProgressSource monitor, boolean forced, Runnable onDone) {
    super(monitor);
    this.controller = controller;
    this.forced = forced;
    this.onDone = onDone;
  }

  @Override
  protected UiUpdate runTask(ProgressReporter reporter, Cancellable cancellable, Context processingContext) {
    // These explicit null checks enforce @NotNull at runtime, and each message names the
    // argument's index.
    if (reporter == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (cancellable == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (processingContext == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      // The updater is created while the task runs; the returned callback carries it together with
      // this task.
      UiUpdate updater = this.controller.createUpdater(this.forced);
      return new RefreshCallback(this, updater);
    }
  }
}
