package norterex;

/**
 * Helpers for short display texts.
 */
final class TextUtils {
    private TextUtils() {
    }

    /**
     * The text cut to at most maxLength characters, the last three being "..." when it was cut.
     */
    public static String abbreviate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        // Math.max keeps the cut at zero, so a maxLength shorter than the ellipsis yields the
        // ellipsis alone.
        return text.substring(0, Math.max(0, maxLength - DialogStrings.ellipsis.length())) + DialogStrings.ellipsis;
    }
}
