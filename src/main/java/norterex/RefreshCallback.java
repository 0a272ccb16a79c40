package norterex;

/**
 * Applies the wrapped update first, then runs the task's onDone callback if one was given.
 */
class RefreshCallback implements UiUpdate {
  final UiUpdate delegate;
  final LogChooserRefreshTask task;

  RefreshCallback(LogChooserRefreshTask task, UiUpdate delegate) {
    this.task = task;
    this.delegate = delegate;
  }

  public void apply(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.delegate.apply(context);
      if (this.task.onDone != null) {
        this.task.onDone.run();
      }
    }
  }
}
