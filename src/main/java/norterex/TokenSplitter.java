package norterex;

/**
 * Splits into runs of word characters and digits.
 */
public final class TokenSplitter extends SeparatorSplitter {
    public TokenSplitter(String extraChars) {
        super(extraChars);
    }

    @Override
    protected boolean isBoundary(char ch, char prev, boolean inToken) {
        if (!this.isWordChar(ch) && !this.isDigit(ch)) {
            return false;
        } else if (!this.isWordChar(prev) && !this.isDigit(prev)) {
            return false;
        } else {
            // Digits after a word character stay in that token.
            return inToken || this.isWordChar(prev);
        }
    }
}
