package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tests a whole text against one compiled pattern.
 */
public interface StringMatcher {
  boolean matches(@NotNull String text);
}
