package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Like ListMatcherFactory, but compiles the whole source as one pattern without splitting it at
 * commas: leading spaces are dropped, and an empty pattern lets every text pass.
 */
public final class SingleMatcherFactory extends DelegatingMatcherFactory {
  public SingleMatcherFactory(@NotNull MatcherFactory factory) {
    super(factory);
  }

  @Override
  @NotNull
  public StringMatcher compile(@NotNull String pattern) {
    // Only leading spaces are trimmed; trailing spaces and other whitespace stay in the pattern.
    pattern = StringUtil.trimChars(pattern, " ", true, false);
    if (pattern.length() == 0) {
      return FallbackMatchers.TRUE;
    }
    return super.compile(pattern);
  }
}
