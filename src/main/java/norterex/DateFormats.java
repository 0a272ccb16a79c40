package norterex;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers around java.text date formats: building them from user patterns, reading back the
 * pattern of a locale format and sharing one format between threads.
 */
public final class DateFormats {

	/**
	 * The locale's medium date format, for dates shown in messages.
	 */
	public static final DateFormat dateFormat = synchronizedFormat(DateFormat.getDateInstance(DateFormat.MEDIUM));

	private DateFormats() {
	}

	/**
	 * Null for a null, empty or invalid pattern, so callers can fall back to a locale format.
	 */
	public static DateFormat parse(String pattern) {
		// Blank patterns count as absent, and the trimmed pattern is the one compiled below.
		if (pattern == null || pattern.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The pattern behind a locale format, or the default where the format has none.
	 */
	public static String patternOrDefault(DateFormat format, String defaultPattern) {
		// Only SimpleDateFormat exposes its pattern; other DateFormat subclasses fall back to the
		// default.
		if (format instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) format).toPattern();
		}
		return defaultPattern;
	}

	/**
	 * Makes parsing strict, so text that does not match the pattern is refused instead of rolled
	 * over into another date.
	 */
	public static DateFormat normalize(DateFormat format) {
		// Changes the given format in place and returns the same object, so every holder of it
		// parses strictly.
		format.setLenient(false);
		return format;
	}

	/**
	 * True when any character of characters occurs in text, e.g. ("yyyy-MM", "Hms") is false;
	 * empty input gives false.
	 */
	public static boolean containsAnyOf(String text, String characters) {
		for (int i = 0; i < text.length(); i++) {
			if (characters.indexOf(text.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A strict format that can be shared between threads.
	 */
	public static DateFormat configure(DateFormat format) {
		// Strictness is set on the inner format, which does the parsing; the wrapper only forwards
		// calls.
		return synchronizedFormat(normalize(format));
	}

	/**
	 * DateFormat is not thread-safe; the returned format lets one call at a time through to the
	 * given one.
	 */
	public static DateFormat synchronizedFormat(final DateFormat format) {
		// Only these two methods reach the inner format; setters such as setTimeZone act on the
		// wrapper alone.
		return new DateFormat() {
			@Override
			public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
				// Locks on the inner format, so any other code synchronizing on it is serialized
				// with these calls.
				synchronized (format) {
					return format.format(date, toAppendTo, fieldPosition);
				}
			}

			@Override
			public Date parse(String source, ParsePosition pos) {
				synchronized (format) {
					return format.parse(source, pos);
				}
			}
		};
	}
}
