package norterex;

final class CompareEditorSettingsFactory
    implements ObjectFactory
{
  /**
   * Returns a new default instance for the SettingsBuilder registration in CompareEditorSettings.
   */
  public Persistable create() {
    return new CompareEditorSettings();
  }
}
