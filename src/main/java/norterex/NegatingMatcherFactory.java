package norterex;

import org.jetbrains.annotations.NotNull;

public final class NegatingMatcherFactory extends DelegatingMatcherFactory {
  public NegatingMatcherFactory(@NotNull MatcherFactory factory) {
    super(factory);
  }

  /**
   * creates a matcher that is negated if the pattern starts with '!'
   */
  @Override
  public StringMatcher compile(@NotNull String pattern) {
    pattern = StringUtil.trimChars(pattern, " ", "");

    if (!pattern.startsWith("!")) {
      // as-is
      StringMatcher matcher = super.compile(pattern);
      if (matcher == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return matcher;
      }

    } else {
      // a negative filter
      String part = pattern.substring(1);
      NegatingMatcher negated = new NegatingMatcher(super.compile(part));

      if (negated == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return negated;
      }
    }
  }
}
