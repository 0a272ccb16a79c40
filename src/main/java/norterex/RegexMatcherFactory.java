package norterex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * A stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
public final class RegexMatcherFactory implements MatcherFactory {
  public static final MatcherFactory INSTANCE = new RegexMatcherFactory();

  private RegexMatcherFactory() {          
  }

  public StringMatcher compile(@NotNull String pattern) {
    try {
      // DOTALL lets '.' match line breaks as well.
      Pattern exp = Pattern.compile(pattern, Pattern.DOTALL);
      RegexMatcher matcher = new RegexMatcher(exp);

      if (matcher == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return matcher;
      }
    } catch (PatternSyntaxException e) {
      // An invalid regex does not throw; the shared fallback matcher is returned instead.
      StringMatcher fallback = FallbackMatchers.FALLBACK;

      if (fallback == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return fallback;
      }
    }
  }
}
