package norterex;

/**
 * How a grid column or row takes the space left over when its layout grows.
 */
public enum StretchMode {
    /** Keeps the fixed or measured size. */
    NO_STRETCH,
    /** Takes a share of all extra space on resize. */
    STRETCH_ON_RESIZE,
    /** Grows only when a spanning control needs more room and no line stretches on resize. */
    STRETCH_IF_REQUIRED
}
