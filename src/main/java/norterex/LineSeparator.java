package norterex;

import java.io.IOException;
import java.io.Writer;

public final class LineSeparator {
	public static final LineSeparator CR = new LineSeparator("\r");
	public static final LineSeparator CRLF = new LineSeparator("\r\n");
	public static final LineSeparator LF = new LineSeparator("\n");
	/**
	 * Fails at class load if the system line separator is none of the three.
	 */
	public static final LineSeparator SYSTEM = fromString(SystemProperties.LINE_SEPARATOR);

	public static LineSeparator fromString(String separatorString) {
		if (separatorString == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Returns the shared constants, so instances can be compared by identity.
		if (CR.separator.equals(separatorString)) {
			if (CR != null) {
				return CR;
			}
		} else if (CRLF.separator.equals(separatorString)) {
			if (CRLF != null) {
				return CRLF;
			}
		} else if (LF.separator.equals(separatorString)) {
			if (LF != null) {
				return LF;
			}
		} else {
			throw new CheckFailedException("unsupported line separator: " + separatorString);
		}

		throw new IllegalStateException("@NotNull method must not return null");
	}

	private LineSeparator(String separator) {
		this.separator = separator;
	}

	public void writeTo(Writer out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		out.write(this.separator);
	}

	private final String separator;

}
