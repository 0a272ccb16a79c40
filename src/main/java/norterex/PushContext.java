package norterex;

public interface PushContext
  extends ContextSource
{
  /**
   * Supplies the forced-push permission that push dialogs consult.
   */
  public AllowForcedPushSetting
  getSettings();

  public PushTargetView
  getPushTargets(ProjectContext projectContext);

  /**
   * The forced-push permission the push dialog starts from; the same setting as getSettings().
   */
  public default AllowForcedPushSetting
  getForcedPushSetting()
  {
    return getSettings();
  }

  /**
   * Opens the requests through which the checks before a push read the repositories.
   */
  public LogRequestProvider
  getSourceAction();
}
