package norterex;

/**
 * Fixed LineSeparatorSource that always returns the separator it was built with.
 */
public class LineSeparatorHolder implements LineSeparatorSource {
	public LineSeparatorHolder(LineSeparator separator) {
		this.lineSeparator = separator;
	}

	public LineSeparator getLineSeparator() {
		return this.lineSeparator;
	}

	private final LineSeparator lineSeparator;
}
