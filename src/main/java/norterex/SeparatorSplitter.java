package norterex;

/**
 * Treats letters and the given extra characters as word characters.
 */
abstract class SeparatorSplitter extends BoundarySplitter {
    private char[] customChars;

    public SeparatorSplitter(String extraChars) {
        // extraChars must not be null.
        this.customChars = extraChars.toCharArray();
    }

    protected final boolean isWordChar(char ch) {
        if (Character.isLetter(ch)) {
            return true;
        } else {
            for(int i = 0; i < this.customChars.length; ++i) {
                if (ch == this.customChars[i]) {
                    return true;
                }
            }

            return false;
        }
    }

    protected final boolean isDigit(char ch) {
        return Character.isDigit(ch);
    }
}
