package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Inverts the result of the wrapped matcher.
 */
public final class NegatingMatcher extends DelegatingMatcher {
  public NegatingMatcher(StringMatcher matcher) {
    super(matcher);
  }

  @Override
  public boolean matches(@NotNull String text) {
    return !super.matches(text);
  }
}
