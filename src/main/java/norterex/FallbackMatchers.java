package norterex;

/**
 * Constant matchers: any non-null text gets the fixed value, and null text throws.
 */
public final class FallbackMatchers implements StringMatcher {
	public static final StringMatcher TRUE = new FallbackMatchers(true);
	public static final StringMatcher FALSE = new FallbackMatchers(false);
	private final boolean value;

	private FallbackMatchers(boolean value) {
		this.value = value;
	}

	public boolean matches2(String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			return this.value;
		}
	}
}
