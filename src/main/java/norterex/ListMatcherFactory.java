package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

public class ListMatcherFactory extends DelegatingMatcherFactory {
  public ListMatcherFactory(@NotNull MatcherFactory factory) {
    super(factory);
  }

  /**
   * creates a CompositeMatcher for alternative (!=not) and negative matches (=not)
   */
  @Override
  public StringMatcher compile(@NotNull String source) {
    List includes = new ArrayList();
    List excludes = new ArrayList();

    StringTokenizer t = new StringTokenizer(source, String.valueOf(','));

    while (t.hasMoreTokens()) {
      String part = t.nextToken();
      // Only leading spaces are trimmed, so "!" must be the first non-space character to count.
      part = StringUtil.trimChars(part, " ", "");

      List include;

      if (part.startsWith("!")) {
        include = excludes;
        part = part.substring(1);
      } else {
        include = includes;
      }

      if (part.length() > 0) {
        include.add(super.compile(part));
      }
    }

    // With no patterns at all, both lists are empty and every text matches.
    CompositeMatcher matcher = new CompositeMatcher(includes, excludes);

    if (matcher == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return matcher;
    }
  }
}
