package norterex;

abstract class BoundarySplitter implements TokenizerFactory {
    protected abstract boolean isBoundary(char ch, char prev, boolean inToken);

    public final TokenizeResult tokenize(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // First pass only counts the tokens, second pass fills the arrays.
        int count = this.scan(text, null, null);

        String[] tokens = new String[count];
        int[] offsets = new int[count];

        this.scan(text, tokens, offsets);

        TokenizeResult result = new TokenizeResult(tokens, offsets);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    private int scan(String text, String[] tokens, int[] offsets) {
        int count = 0;
        int start = 0;
        boolean inToken = false;


        for (int idx = 1; idx < text.length(); idx++) {
            char prev = (idx >= 1) ? text.charAt(idx - 1) : '\u0000';
            char curr = text.charAt(idx);
            inToken = isBoundary(curr, prev, inToken);

            if (!inToken) {
                count = emitToken(text, start, idx, count, tokens, offsets);
                start = idx;
            }
        }
        return emitToken(text, start, text.length(), count, tokens, offsets);
    }

    private static int emitToken(String text, int start, int end,
                                 int count, String[] tokens, int[] offsets) {
        if (end - start <= 0) {
            return count;
        }
        if (tokens != null) {
            tokens[count] = text.substring(start, end);
        }
        if (offsets != null) {
            offsets[count] = start;
        }
        return count + 1;
    }
}
