package norterex;

/**
 * Paths that Mercurial gives a meaning in a working copy.
 */
public final class HgPaths {
    /**
     * The ignore file at the root of the working copy.
     */
    public static final VfsPath IGNORE_FILE = VfsPath.create(".hgignore");

    /**
     * Holds constants only and is never instantiated.
     */
    private HgPaths() {
    }
}
