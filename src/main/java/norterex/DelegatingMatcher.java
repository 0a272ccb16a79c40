package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for matchers that pass the text on to another matcher, possibly changed first.
 */
public abstract class DelegatingMatcher implements StringMatcher {
  protected DelegatingMatcher(@NotNull StringMatcher delegate) {
    this.delegate = delegate;
  }

  private final StringMatcher delegate;

  public boolean matches(@NotNull String text) {
    return delegate.matches(text);
  }
}
