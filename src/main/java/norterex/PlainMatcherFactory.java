package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles a pattern as plain text: a text matches when it contains the pattern. A stateless
 * singleton, like RegexMatcherFactory.
 */
public final class PlainMatcherFactory implements MatcherFactory {
  /**
   * The shared instance; the constructor is private, so no other instance is made.
   */
  public static final MatcherFactory INSTANCE = new PlainMatcherFactory();

  private PlainMatcherFactory() {
  }

  @NotNull
  public StringMatcher compile(@NotNull final String pattern) {
    return new StringMatcher() {
      public boolean matches(@NotNull String text) {
        // A case-sensitive substring test; an empty pattern matches every text.
        return text.indexOf(pattern) >= 0;
      }
    };
  }
}
