package norterex;

public final class WildcardMatcherFactory implements MatcherFactory {
	/**
	 * CACHED wraps a single instance in WordMatcherFactory.
	 */
	public static final MatcherFactory CACHED = new WordMatcherFactory(new WildcardMatcherFactory());

	private WildcardMatcherFactory() {}

	/**
	 * Appends "*" unless the pattern already ends with a wildcard, so "foo" becomes the glob
	 * "foo*" and matches as a prefix.
	 */
	public StringMatcher compile(String pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			if (!pattern.endsWith("*") && !pattern.endsWith("?")) {
				GlobMatcher result = new GlobMatcher(pattern + '*');
				if (result != null) {
					return result;
				}
			} else {
				GlobMatcher result = new GlobMatcher(pattern);
				if (result != null) {
					return result;
				}
			}

			throw new IllegalStateException("@NotNull method must not return null");
		}
	}
}
