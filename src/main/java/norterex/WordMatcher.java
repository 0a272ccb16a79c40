package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Appends a space to each text so a pattern ending in a space can match the last word of the text.
 */
class WordMatcher extends DelegatingMatcher {
  WordMatcher(WordMatcherFactory owner, StringMatcher matcher) {
    super(matcher);
    factory = owner;
  }

  final WordMatcherFactory factory;

  @Override
  public boolean matches(@NotNull String text) {
    return super.matches(text + ' ');
  }
}
