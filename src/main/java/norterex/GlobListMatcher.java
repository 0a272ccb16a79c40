package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * a string matcher that matches against a list of simple globs
 */
public final class GlobListMatcher implements StringMatcher {
  /**
   * Splits on the delimiter, trims each piece and skips empty ones; with no globs, nothing
   * matches.
   */
  public GlobListMatcher(@NotNull String description, char delimiter) {
    globs = new ArrayList();

    StringTokenizer t = new StringTokenizer(description, String.valueOf(delimiter));

    while (t.hasMoreTokens()) {
      String glob = t.nextToken().trim();

      if (glob.length() > 0) {
        globs.add(new GlobMatcher(glob));
      }
    }
  }

  private final List /* GlobMatcher */ globs;

  public boolean matches(@NotNull String text) {
    for (Object glob1 : globs) {
      if (((GlobMatcher) glob1).matches(text)) {
        return true;
      }
    }

    return false;
  }
}
