package norterex;

final class SettingsFactory implements ObjectFactory {

  /**
   * Returns new settings with default values for the stored values to be read into.
   */
  public Persistable create() {
    return new SearchSettings();
  }

}
