package norterex;

/**
 * Matcher factories shared by the search fields.
 */
public final class MatcherOptions {
  /**
   * Plain patterns separated by commas, any of which may match; case is handled by the caller.
   */
  public static final MatcherFactory DEFAULT = new ListMatcherFactory(PlainMatcherFactory.INSTANCE);

  private MatcherOptions() {
  }
}
