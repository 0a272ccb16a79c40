package norterex;

public final class Keys extends DelegatingMatcherFactory {
	public static final MatcherFactory DEFAULT = new Keys(WildcardMatcherFactory.CACHED);

	public Keys(MatcherFactory delegate) {
		super(delegate);
	}

	@Override
	public StringMatcher compile(String pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			if (!pattern.startsWith("*") && !pattern.startsWith("?")) {
				pattern = "*" + pattern;
			}

			StringMatcher fromSuper = super.compile(pattern);
			if (fromSuper == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			} else {
				return fromSuper;
			}
		}
	}
}
