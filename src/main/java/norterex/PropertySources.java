package norterex;

/**
 * Shared property sources for reading and writing settings.
 */
public final class PropertySources {

  /**
   * Holds no attributes: without a "filePathMapper", paths are copied as they are, which is what a
   * copy held in memory needs.
   */
  public static final PropertySource CUSTOMIZED = key -> null;

  /**
   * Holds constants only and is never instantiated.
   */
  private PropertySources() {
  }
}
