package norterex;

/**
 * How a revision is resolved from a node of the changes view: whether the node's full path is
 * taken, or its path within the innermost repository.
 */
public final class RevisionOptions {
    /**
     * True takes the node's full path, false its path within the innermost repository.
     */
    private final boolean fullPath;

    public RevisionOptions(boolean fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Paths within the innermost repository, as the views show them.
     */
    public static RevisionOptions defaultOptions() {
        return new RevisionOptions(false);
    }

    public boolean isFullPath() {
        return fullPath;
    }
}
