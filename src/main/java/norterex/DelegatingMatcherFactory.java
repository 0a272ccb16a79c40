package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for factories that pass the pattern on to another factory.
 */
public abstract class DelegatingMatcherFactory implements MatcherFactory {
  protected DelegatingMatcherFactory(@NotNull MatcherFactory delegate) {
    this.delegate = delegate;
  }

  private final MatcherFactory delegate;

  @NotNull
  public StringMatcher compile(@NotNull String pattern) {
    return delegate.compile(pattern);
  }
}
