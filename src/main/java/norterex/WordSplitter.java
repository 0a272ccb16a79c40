package norterex;

public final class WordSplitter extends BoundarySplitter {
    public WordSplitter() {
    }

    @Override
    protected boolean isBoundary(char ch, char prev, boolean inToken) {
        // A character joins the token only if it and the previous one are both letters or digits.
        if (!Character.isLetter(prev) && !Character.isDigit(prev)) {
            return false;
        } else {
            return Character.isLetter(ch) || Character.isDigit(ch);
        }
    }
}
