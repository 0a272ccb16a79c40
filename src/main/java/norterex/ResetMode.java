package norterex;

/**
 * How a reset treats the Index and the working tree: SOFT keeps both, MIXED resets the Index,
 * HARD resets the Index and the working tree; NONE means no mode has been chosen.
 */
public enum ResetMode {
    SOFT,
    MIXED,
    HARD,
    NONE
}
