package norterex;

/**
 * The settings that the git and hg processes start with when the user has set none of their own:
 * DEFAULTS keeps the environment of this program.
 */
public final class ProcessDefaults {

    /**
     * The only instance; the constructor is private.
     */
    public static final ProcessDefaults DEFAULTS = new ProcessDefaults();

    private ProcessDefaults() {
    }
}
