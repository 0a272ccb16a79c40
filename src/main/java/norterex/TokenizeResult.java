package norterex;

/**
 * Each token is paired with the index of its first character in the text it came from.
 */
public final class TokenizeResult {
    private final String[] tokens;
    private final int[] offsets;

    public TokenizeResult(String[] tokens, int[] offsets) {
        this.tokens = tokens;
        this.offsets = offsets;
    }

    public String[] getTokens() {
        return this.tokens;
    }

    public int[] getOffsets() {
        return this.offsets;
    }
}
