package norterex;

/**
 * How a refresh of a repository's tracking state treats the tracking information it holds.
 */
public enum TrackingMode {
    /** The branch no longer tracks anything: the tracking information is cleared. */
    CLEAR
}
