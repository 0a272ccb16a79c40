package norterex;

final class HgLogSettingsFactory implements ObjectFactory {

  @Override
  public Persistable create() {
    return new HgLogSettings();
  }
}
