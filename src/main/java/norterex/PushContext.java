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
}
