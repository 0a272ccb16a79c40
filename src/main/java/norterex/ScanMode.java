package norterex;

/**
 * How a status scan treats the files it walks.
 */
public enum ScanMode {
    /** The files of the filter, as the repository's settings ask. */
    DEFAULT
}
