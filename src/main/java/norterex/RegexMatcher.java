package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The whole text must match, so the pattern is not found as a substring.
 */
public final class RegexMatcher implements StringMatcher {
  public RegexMatcher(@NotNull Pattern pattern) {
    this.pattern = pattern;
  }

  private final Pattern pattern;

  public boolean matches(@NotNull String text) {
    return pattern.matcher(text).matches();
  }
}
