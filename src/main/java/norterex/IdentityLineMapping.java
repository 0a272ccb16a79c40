package norterex;

/**
 * Every line maps to itself. Both sizes are the sequence lengths taken at construction.
 */
public final class IdentityLineMapping implements LineMapping {
    private final int left;
    private final int right;

    public IdentityLineMapping(Sequence sequence) {
        left = sequence.getLengthA();
        right = sequence.getLengthB();
    }

    public int toLeft(int line) {
        return line;
    }

    public int toRight(int line) {
        return line;
    }

    public int leftSize() {
        return left;
    }

    public int rightSize() {
        return right;
    }
}
