package norterex;

/**
 * Creates empty instances for the settings builder; state comes later from readFrom.
 */
final class CompareViewSettingsFactory implements ObjectFactory {

  public Persistable create() {
    // Starts without settings. getSettings gives defaults until readFrom sets them.
    return new CompareViewSettings();
  }
}
