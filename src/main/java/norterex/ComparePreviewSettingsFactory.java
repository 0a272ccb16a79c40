package norterex;

/**
 * Creates empty compare preview settings for the settings reader; state comes later from readFrom.
 */
final class ComparePreviewSettingsFactory implements ObjectFactory {
  public Persistable create() {
    // Starts without settings. getSettings gives defaults until readFrom sets them.
    return new CompareTypeSetting();
  }
}
