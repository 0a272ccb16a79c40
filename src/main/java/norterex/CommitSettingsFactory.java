package norterex;

/**
 * Creates fresh HgCommitSettings when stored settings are loaded.
 */
final class CommitSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    return new HgCommitSettings();
  }
}
