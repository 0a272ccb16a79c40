package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lower-cases the text before matching it.
 */
public final class LowerCaseMatcher extends DelegatingMatcher {
  public LowerCaseMatcher(StringMatcher matcher) {
    super(matcher);
  }

  @Override
  public boolean matches(@NotNull String text) {
    return super.matches(text.toLowerCase());
  }
}
