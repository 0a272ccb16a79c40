package norterex;

/**
 * Util class for escaping and unescaping the contents of a <em>java.util.Properties</em>.
 */
public class PropertyEscaper {
	/**
	 * Resolves backslash escapes, including \\uxxxx sequences.
	 *
	 * @param aString An string originally escaped for inclusion in Java-properties
	 * @return An unescaped String
	 */
	public static String unescape(String aString) {
		final int len = aString.length();
		final StringBuilder out = new StringBuilder(len);

		for (int x = 0; x < len;) {
			char aChar = aString.charAt(x++);
			if (aChar != '\\') {
				out.append(aChar);
			}
			else {
				// A trailing lone backslash makes charAt throw StringIndexOutOfBoundsException.
				aChar = aString.charAt(x++);
				if(aChar == 'u') {
					// Read the xxxx
					try {
						// Exactly four hex digits are consumed; too few or invalid ones raise
						// IllegalArgumentException.
						int value = Integer.parseInt(aString.substring(x, x + 4), 16);
						x += 4;
						out.append((char) value);
					} catch (Exception e) {
						throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
					}
				} else {
					// Any other escaped character, such as "\=" or "\\", stands for itself.
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}
					out.append(aChar);
				}
			}
		}
		return out.toString();
	}

	/**
	 * Escapes a String for use in a <em>java.util.Properties</em> file.
	 */
	public static String escape(String aString, boolean aEscapeLeadingSpacesAsWell) {
		// Capacity doubled because most escapes add one backslash per character.
		final StringBuilder result = new StringBuilder(aString.length() * 2);
		escapeInto(aString, aEscapeLeadingSpacesAsWell, result);
		return  result.toString();
	}

	/**
	 * Appends the escaped form of aToEscape to aDestination.
	 */
	private static void escapeInto(String aToEscape, boolean escapeLeadingSpacesAsWell, StringBuilder aDestination) {
		final int length = aToEscape.length();
		for (int x = 0; x < length; ++x) {
			char c = aToEscape.charAt(x);

			switch (c) {
			case ' ':
				// A space at index 0 is always escaped; later spaces only when the flag is set.
				if (x == 0 || escapeLeadingSpacesAsWell) {
					aDestination.append('\\') ;
				}
				aDestination.append(' ');
				break;
			case '\\':
				aDestination.append('\\');
				aDestination.append('\\');
				break;
			case '\t':
				aDestination.append('\\');
				aDestination.append('t');
				break;
			case '\n':
				aDestination.append('\\');
				aDestination.append('n');
				break;
			case '\r':
				aDestination.append('\\');
				aDestination.append('r');
				break;
			case '\f':
				aDestination.append('\\');
				aDestination.append('f');
				break;
			default:
				if ((c < 0x0020) || (c > 0x007e)) {
					appendUnicodeEscape(aDestination, c);
				} else {
					if ((" \t\r\n\f").indexOf(c) != -1) {
						aDestination.append('\\');
					}
					aDestination.append(c);
				}
			}
		}
	}

	/**
	 * Quotes a String in double quotes, escaping backslashes, quotes, control characters
	 * and non-ASCII characters other than German umlauts.
	 *
	 * @param aUnescaped A string to quote.
	 * @return The input in double quotes with the special characters escaped.
	 */
	public static String quote(String aUnescaped) {
		// Unlike escape(), 0x7F and the listed umlauts are kept literally here.
		final StringBuilder result = new StringBuilder(aUnescaped.length() * 2);
		result.append('"');
		for (int i = 0; i < aUnescaped.length(); ++i) {
			char ch = aUnescaped.charAt(i);
			if (ch == '\\') {
				result.append("\\\\");
			} else if (ch == '"') {
				result.append("\\\"");
			} else if (ch >= 0x20 && ch <= 0x7F) {
				result.append(ch);
			} else if ("äöüÄÖÜß".indexOf(ch) >= 0) {
				// German umlauts are kept as they are.
				result.append(ch);
			} else if (ch == '\r') {
				result.append("\\r");
			} else if (ch == '\f') {
				result.append("\\f");
			} else if (ch == '\t') {
				result.append("\\t");
			} else if (ch == '\n') {
				result.append("\\n");
			} else {
				appendUnicodeEscape(result, ch);
			}
		}
		result.append('"');
		return result.toString();
	}

	/**
	 * Convert the char to a Unicode escape sequence of the format \\u0123 and add it to the given StringBuilder
	 */
	private static void appendUnicodeEscape(StringBuilder aBuilder, char aCodePoint) {
		aBuilder.append(toUnicodeEscape(aCodePoint));
	}

	private static String toUnicodeEscape(char aCodePoint) {
		final StringBuffer result = new StringBuffer(6);
		result.append(Integer.toHexString((int) aCodePoint));
		StringUtil.padBufferAt(result, 4, 0, '0');
		result.insert(0, "\\u");
		return result.toString();
	}
}
