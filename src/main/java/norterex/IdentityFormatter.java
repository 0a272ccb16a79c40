package norterex;

/**
 * Formatter that returns each item as it is; items must be Strings or the cast fails.
 */
final class IdentityFormatter implements Formatter {

  public IdentityFormatter() {
  }

  public String format(Object o) {
    return identity((String) o);
  }

  public String identity(String s) {
    return s;
  }

}
