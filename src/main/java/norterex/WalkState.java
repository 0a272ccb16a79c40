package norterex;

/**
 * How a walk over the files of a working tree ended.
 */
public enum WalkState {
    /** Every root was walked to its end. */
    COMPLETED,
    /** The walk stopped early because it was cancelled. */
    CANCELLED
}
