package norterex;

/**
 * Compares two strings character by character, within one side or across both.
 */
public final class CharStringComparator implements Sequence, LineComparator {
    private final String textA;
    private final String textB;
    private final DiffCancellationCheck context;

    public CharStringComparator(String textA, String textB, DiffCancellationCheck context) {
        this.textA = textA;
        this.textB = textB;
        this.context = context;
    }

    public int getLengthA() {
        return this.textA.length();
    }

    public int getLengthB() {
        return this.textB.length();
    }

    public boolean equalsAt(int i, int j) throws DiffException {
        // Each comparison first runs the context, so a long comparison goes through it for every
        // character.
        this.context.run();
        return this.textA.charAt(i) == this.textB.charAt(j);
    }

    public boolean isLeftEqual(int i, int j) throws DiffException {
        this.context.run();
        return this.textA.charAt(i) == this.textA.charAt(j);
    }

    public boolean isRightEqual(int i, int j) throws DiffException {
        this.context.run();
        return this.textB.charAt(i) == this.textB.charAt(j);
    }
}
