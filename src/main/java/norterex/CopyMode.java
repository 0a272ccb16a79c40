package norterex;

/**
 * How a value is copied when an object graph is cloned: the modes are the constants of
 * {@link CloneModes}. As an {@link ObjectFilter} a mode accepts the values it can copy.
 */
public final class CopyMode implements ObjectFilter {
  private final String name;
  private final boolean persistableOnly;

  CopyMode(String name, boolean persistableOnly) {
    this.name = name;
    this.persistableOnly = persistableOnly;
  }

  /**
   * Objects and references must be Persistable; plain values may be anything.
   */
  public boolean accepts(Object o) {
    // null passes even in persistable-only mode, so empty references can always be copied.
    return !persistableOnly || o == null || o instanceof Persistable;
  }

  public String toString() {
    return name;
  }
}
