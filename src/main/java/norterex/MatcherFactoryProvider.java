package norterex;

/**
 * Creates matchers, with or without regex.
 */
public interface MatcherFactoryProvider extends FilterProvider {
  /**
   * useRegex picks regex patterns over plain ones.
   */
  MatcherFactory createMatcher(boolean useRegex);

  /**
   * The factory for matching the text of nodes, such as their tooltips.
   */
  MatcherFactory getMatcherFactory();
}
