package norterex;

/**
 * Two fixed instances with a private constructor, so they can be compared by identity. getValue is
 * 1 for CENTER_TOP and 2 for CENTER_BOTTOM.
 */
public final class Alignment {
    public static final Alignment CENTER_TOP;
    public static final Alignment CENTER_BOTTOM;
    private final String label;
    private final int value;

    @Override
    public String toString() {
        return this.label;
    }

    public int getValue() {
        return this.value;
    }

    private Alignment(final String label, final int value) {
        this.label = label;
        this.value = value;
    }

    static {
        CENTER_TOP = new Alignment("center-top", 1);
        CENTER_BOTTOM = new Alignment("center-bottom", 2);
    }
}
