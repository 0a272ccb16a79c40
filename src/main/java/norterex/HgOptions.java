package norterex;

/**
 * The options that hg processes start with besides those of the command: DEFAULTS adds none and
 * leaves hg to the user's configuration.
 */
public final class HgOptions {

    public static final HgOptions DEFAULTS = new HgOptions();

    /**
     * The constructor is private, so DEFAULTS is the only instance there is.
     */
    private HgOptions() {
    }
}
