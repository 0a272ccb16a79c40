package norterex;

/**
 * Which revisions a history walk visits between its two revision numbers.
 */
public enum WalkMode {
    /** Every revision of the range, walked from the newer end down towards the root. */
    ROOT
}
