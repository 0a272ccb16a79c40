package norterex;

/**
 * Why an operation reports a location as changed, so the views know what to re-read.
 */
public enum RefreshCause {
    /** HEAD, the Index and the working tree were reset to another commit. */
    RESET
}
