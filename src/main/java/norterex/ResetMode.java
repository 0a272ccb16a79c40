package norterex;

/**
 * How a reset treats the Index and the working tree: SOFT keeps both, MIXED resets the Index,
 * HARD resets the Index and the working tree; NONE means no mode has been chosen. ResetSettings
 * stores the mode under its name.
 */
public final class ResetMode extends ConstantBase {
    /**
     * ResetSettings stores each mode under the name given here, so renaming one changes what is
     * stored.
     */
    public static final ResetMode SOFT = new ResetMode("soft");
    public static final ResetMode MIXED = new ResetMode("mixed");
    public static final ResetMode HARD = new ResetMode("hard");
    /**
     * NONE can be stored like the others; the dialog preselects SOFT for it, as for null.
     */
    public static final ResetMode NONE = new ResetMode("none");

    private ResetMode(String name) {
        super(name);
    }
}
