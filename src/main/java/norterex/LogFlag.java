package norterex;

/**
 * Flags of a log load; FULL_LOAD is the only one.
 */
public enum LogFlag {
    FULL_LOAD
}
