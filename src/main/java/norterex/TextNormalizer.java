package norterex;

/**
 * Normalizes text for comparison by optionally collapsing whitespace and ignoring case.
 */
public final class TextNormalizer {
    private final boolean ignoreWhitespace;
    private final boolean trimEnds;
    private final boolean ignoreCase;

    public TextNormalizer(boolean ignoreWhitespace, boolean trimEnds, boolean ignoreCase) {
        this.ignoreWhitespace = ignoreWhitespace;
        this.trimEnds = trimEnds;
        this.ignoreCase = ignoreCase;
    }

    public boolean isIgnoreWhitespace() {
        return this.ignoreWhitespace;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    /**
     * Whitespace other than newlines adds nothing to the hash when whitespace is ignored, so "a b"
     * and "ab" hash alike.
     */
    public int hashChar(char ch, int hash) {
        if (this.ignoreWhitespace && isNonNewlineWhitespace(ch)) {
            return hash;
        } else {
            if (this.ignoreCase) {
                ch = Character.toLowerCase(ch);
            }

            // Same polynomial step as String.hashCode.
            return 31 * hash + ch;
        }
    }

    /**
     * Collapsing happens before lower-casing.
     */
    public String normalize(String text) {
        if (this.ignoreWhitespace) {
            text = collapseWhitespace(text, this.trimEnds);
        }

        if (this.ignoreCase) {
            text = text.toLowerCase();
        }

        return text;
    }

    public boolean equivalent(String first, String second) {
        return this.normalize(first).equals(this.normalize(second));
    }

    private static String collapseWhitespace(String text, boolean trim) {
        if (text == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            int length = text.length();
            // A single trailing newline is excluded from the scan and is not copied to the result.
            boolean endsWithNewline = length > 0 && text.charAt(length - 1) == '\n';
            int end = endsWithNewline ? length - 1 : length;
            StringBuilder builder = new StringBuilder(length);
            boolean pendingSpace = false;

            for(int i = 0; i < end; ++i) {
                char ch = text.charAt(i);
                if (isNonNewlineWhitespace(ch)) {
                    pendingSpace = true;
                } else {
                    if (pendingSpace) {
                        // With trim set, leading whitespace is dropped because nothing has been
                        // written yet.
                        if (!trim || builder.length() > 0) {
                            builder.append(' ');
                        }

                        pendingSpace = false;
                    }

                    builder.append(ch);
                }
            }

            // Trailing whitespace becomes one space unless trim is set.
            if (pendingSpace && !trim) {
                builder.append(' ');
            }

            String result = builder.toString();
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    /**
     * Newlines are kept apart from other whitespace so line structure is kept.
     */
    private static boolean isNonNewlineWhitespace(char ch) {
        return ch != '\n' && Character.isWhitespace(ch);
    }
}
