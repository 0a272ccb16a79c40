package norterex;

/**
 * Fixed set of four instances behind a private constructor, so kinds compare by identity. toString
 * gives the constant's name.
 */
public final class ButtonKind {
    public static final ButtonKind AFFIRMATION;
    public static final ButtonKind AFFIRMATION_DANGEROUS;
    public static final ButtonKind CANCEL;
    public static final ButtonKind OTHER;
    private final String label;

    private ButtonKind(final String label) {
        this.label = label;
    }

    public String toString() {
        return this.label;
    }

    static {
        AFFIRMATION = new ButtonKind("AFFIRMATION");
        AFFIRMATION_DANGEROUS = new ButtonKind("AFFIRMATION_DANGEROUS");
        CANCEL = new ButtonKind("CANCEL");
        OTHER = new ButtonKind("OTHER");
    }
}
