package norterex;

import org.jetbrains.annotations.NotNull;

public final class LowerCaseMatcherFactory extends DelegatingMatcherFactory {
  @NotNull
  public static MatcherFactory caseInsensitiveIf(boolean ignoreCase, @NotNull MatcherFactory factory) {
    MatcherFactory filter = ignoreCase ? new LowerCaseMatcherFactory(factory) : factory;

    if (filter == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return filter;
    }
  }

  public LowerCaseMatcherFactory(@NotNull MatcherFactory factory) {
    super(factory);
  }

  @Override
  public StringMatcher compile(@NotNull String pattern) {
    // Both sides are lower-cased, pattern here and text in LowerCaseMatcher, so case is ignored on
    // both.
    pattern = pattern.toLowerCase();

    LowerCaseMatcher matcher =
        new LowerCaseMatcher(super.compile(pattern));

    if (matcher == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return matcher;
    }
  }
}
