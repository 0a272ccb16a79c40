package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Check for New Version of the Git and Hg windows: once the action has run, its check task
 * queues a manual check of the application's update checker, whose answer shows over the window.
 */
final class NewVersionCheckAction extends AbstractCheckTask {

  NewVersionCheckAction(@NotNull UpdateChecker checker, @NotNull QueueType queue, Context context) {
    // An empty model and no proxy credentials; the check task inherited from AbstractCheckTask
    // does the work.
    super(new Model() {}, checker, ProxyCredentials.NONE, queue, context);
  }

  protected boolean isApplicable(Object target) {
    return true;
  }

  /**
   * The check is queued by the inherited task, not per target here.
   */
  protected void perform(Object target) {
  }
}
