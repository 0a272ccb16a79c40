package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A text matches when it hits any include, or when there are no includes, and hits no exclude.
 */
class CompositeMatcher implements StringMatcher {
  private final List includes;
  private final List excludes;

  public CompositeMatcher(List include, List exclude) {
    this.includes = include;
    this.excludes = exclude;
  }

  public boolean matches(@NotNull String text) {
    // An empty include list places no restriction on the text.
    if (includes.size() > 0) {
      if (!matchesAny(text, includes)) {
        return false;
      }
    }

    if (excludes.size() > 0) {
      if (matchesAny(text, excludes)) {
        return false;
      }
    }

    return true;
  }

  private boolean matchesAny(@NotNull String text, @NotNull List matchers) {
    for (Object matcher : matchers) {
      if (((StringMatcher) matcher).matches(text)) {
        return true;
      }
    }

    return false;
  }
}
