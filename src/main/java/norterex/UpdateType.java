package norterex;

/**
 * A closed set of constants compared by identity; the private constructor prevents further
 * instances.
 */
public class UpdateType {
  public static final UpdateType VERSION = new UpdateType("version");
  public static final UpdateType INFO = new UpdateType("info");
  public static final UpdateType MAJOR = new UpdateType("major");
  private final String value;

  private UpdateType(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
}
