package norterex;

/**
 * Creates blank GitSettings when stored settings are loaded.
 */
final class GitSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    // A fresh instance on every call, so two loads never share settings.
    return new GitSettings();
  }
}
