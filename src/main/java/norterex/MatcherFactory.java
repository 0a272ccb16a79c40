package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a pattern string into a StringMatcher.
 */
public interface MatcherFactory {
  StringMatcher compile(@NotNull String pattern);
}
