package norterex;

/**
 * Load modes for the log.
 */
public enum LoadMode {
    ON_DEMAND,
    FORCE,
    CLEAN
}
