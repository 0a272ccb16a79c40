package norterex;

/**
 * Keeps the first length characters and appends the ellipsis.
 */
final class EndTruncator extends TextTruncator {
    protected String truncateAt(String str, int length) {
        return str.substring(0, length) + DialogStrings.ellipsis;
    }
}
