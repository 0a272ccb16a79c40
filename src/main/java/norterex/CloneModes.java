package norterex;

/**
 * The copy modes used by {@link ObjectCloner}: only {@link #OBJECT} creates a copy, the others
 * keep the original.
 */
public final class CloneModes {
  /**
   * The value is stored as it is.
   */
  public static final CopyMode VALUE = new CopyMode("value", false);
  /**
   * The object is owned and cloned with its owner.
   */
  public static final CopyMode OBJECT = new CopyMode("object", true);
  /**
   * The object is referenced; the reference is resolved to the clone if the target is cloned too.
   */
  public static final CopyMode REFERENCE = new CopyMode("reference", true);

  /**
   * This class only holds the modes, so it is never instantiated.
   */
  private CloneModes() {
  }
}
