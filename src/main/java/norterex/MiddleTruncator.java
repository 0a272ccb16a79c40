package norterex;

final class MiddleTruncator extends TextTruncator {
    protected String truncateAt(String str, int length) {
        // Below 5 kept characters the middle form gives too little on each side, so end truncation
        // is used instead.
        if (length < 5) {
            return str.substring(0, length) + DialogStrings.ellipsis;
        }
        // length 10 on a 30-char string keeps chars 0-4 and 25-29, split evenly around the
        // ellipsis.
        int left = length / 2;
        int right = str.length() - left;

        return str.substring(0, left) + DialogStrings.ellipsis +
                str.substring(right);
    }
}
