package norterex;

/**
 * Constant matchers: any non-null text gets the fixed value, and null text throws.
 */
public final class FallbackMatchers implements StringMatcher {
	public static final StringMatcher TRUE = new FallbackMatchers(true);
	public static final StringMatcher FALSE = new FallbackMatchers(false);
	/**
	 * Stands for a pattern that does not compile, such as one still being typed: it lets every
	 * text pass, so a filter hides nothing until the pattern is valid.
	 */
	public static final StringMatcher FALLBACK = TRUE;
	private final boolean value;

	private FallbackMatchers(boolean value) {
		this.value = value;
	}

	public boolean matches(String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			return this.value;
		}
	}
}
