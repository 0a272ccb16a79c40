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
  public boolean matches2(@NotNull String text) {
    return super.matches2(text.toLowerCase());
  }
}
