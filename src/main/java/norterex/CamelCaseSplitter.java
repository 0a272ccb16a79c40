package norterex;

/**
 * Splits at camel-case humps, so "fooBar" gives "foo" and "Bar".
 */
public final class CamelCaseSplitter extends SeparatorSplitter {
    public CamelCaseSplitter(String extraChars) {
        super(extraChars);
    }

    @Override
    protected boolean isBoundary(char ch, char prev, boolean inToken) {
        if (!this.isWordChar(ch) && !this.isDigit(ch)) {
            return false;
        } else if (!this.isWordChar(prev) && !this.isDigit(prev)) {
            return false;
        } else if (Character.isLowerCase(ch)) {
            // A lower-case letter continues the word in progress.
            return inToken || this.isWordChar(prev);
        } else if (!inToken) {
            // Upper case after upper case stays in one token, such as "XML".
            return this.isUpperLetter(prev);
        } else {
            return this.isUpperLetter(prev) || this.isDigit(prev);
        }
    }

    private boolean isUpperLetter(char ch) {
        return this.isWordChar(ch) && !Character.isLowerCase(ch);
    }
}
