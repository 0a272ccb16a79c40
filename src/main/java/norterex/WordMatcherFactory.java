package norterex;

import org.jetbrains.annotations.NotNull;

public final class WordMatcherFactory extends DelegatingMatcherFactory {
  public WordMatcherFactory(@NotNull MatcherFactory factory) {
    super(factory);
  }

  @Override
  @NotNull
  public StringMatcher compile(@NotNull String pattern) {
    boolean appendSpace = false;

    if (pattern.endsWith(" ")) {
      appendSpace = true;
    }

    // Trailing spaces are stripped, so "foo " compiles as "foo " with exactly one space.
    pattern = StringUtil.trimChars(pattern, "", " ");

    // A trailing star already matches anything after it, so the word rule is dropped.
    if (pattern.endsWith("*")) {
      appendSpace = false;
    }

    if (appendSpace) {
      return new WordMatcher(this, super.compile(pattern + ' '));
    } else {
      // Example: "foo" becomes "foo*"; "fo?" stays as it is.
      if (!pattern.endsWith("*") && !pattern.endsWith("?")) {
        pattern += '*';
      }

      return super.compile(pattern);
    }
  }
}
