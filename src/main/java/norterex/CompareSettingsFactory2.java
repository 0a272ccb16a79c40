package norterex;

/**
 * Creates empty instances for the settings builder; state comes later from readFrom.
 */
final class CompareSettingsFactory2 implements ObjectFactory {

  public Persistable create() {
    return new CompareViewSettings();
  }
}
