package norterex;

final class TextComponentViewSettingsFactory
    implements ObjectFactory
{
  /**
   * Factory used by the builder to create instances before their state is read.
   */
  public Persistable create() {
    return new TextComponentViewSettings();
  }
}
