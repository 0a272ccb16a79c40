package norterex;

/**
 * The kind of a changed path that the status scan adds to its parent directory.
 */
public enum PathKind {
    /**
     * The constants are lowercase, and name() and valueOf use them exactly as written.
     */
    file,
    directory,
    submodule
}
