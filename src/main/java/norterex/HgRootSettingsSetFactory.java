package norterex;

/**
 * Creates a fresh HgRootSettingsSet when stored settings are loaded.
 */
final class HgRootSettingsSetFactory implements ObjectFactory {

  public HgRootSettingsSetFactory() {
  }

  @Override
  public Persistable create() {
    return new HgRootSettingsSet();
  }
}
