package norterex;

/**
 * Fixed set of instances behind a private constructor, so kinds compare by identity. toString
 * gives the constant's name.
 */
public final class ButtonKind {
    public static final ButtonKind AFFIRMATION;
    public static final ButtonKind AFFIRMATION_DANGEROUS;
    public static final ButtonKind CANCEL;
    public static final ButtonKind OTHER;
    public static final ButtonKind CLOSE;
    public static final ButtonKind CONTROL;
    public static final ButtonKind DEFAULT;
    public static final ButtonKind DETAILS;
    public static final ButtonKind FIRST;
    public static final ButtonKind HELP;
    public static final ButtonKind NEXT;
    public static final ButtonKind NORMAL;
    public static final ButtonKind PRIMARY;
    public static final ButtonKind RADIO;
    public static final ButtonKind SECOND;
    public static final ButtonKind SECONDARY;
    public static final ButtonKind THIRD;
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
        CLOSE = new ButtonKind("CLOSE");
        CONTROL = new ButtonKind("CONTROL");
        DEFAULT = new ButtonKind("DEFAULT");
        DETAILS = new ButtonKind("DETAILS");
        FIRST = new ButtonKind("FIRST");
        HELP = new ButtonKind("HELP");
        NEXT = new ButtonKind("NEXT");
        NORMAL = new ButtonKind("NORMAL");
        PRIMARY = new ButtonKind("PRIMARY");
        RADIO = new ButtonKind("RADIO");
        SECOND = new ButtonKind("SECOND");
        SECONDARY = new ButtonKind("SECONDARY");
        THIRD = new ButtonKind("THIRD");
    }
}
