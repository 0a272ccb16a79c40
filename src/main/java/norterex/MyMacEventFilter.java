package norterex;

/**
 * A status scan of one repository: the status command run over the paths that the filter lets
 * through, in the given scan mode, reporting each entry to a listener.
 */
final class MyMacEventFilter {

    private final PathFilter filter;
    private final StatusCommand command;
    private final ScanMode mode;

    private MyMacEventFilter(PathFilter filter, StatusCommand command, ScanMode mode) {
        this.filter = filter;
        this.command = command;
        this.mode = mode;
    }

    static MyMacEventFilter create(PathFilter filter, StatusCommand command, ScanMode mode) {
        return new MyMacEventFilter(filter, command, mode);
    }

    /**
     * The path that the scan starts from: the root of the filter.
     */
    VfsPath getRoot() {
        return filter.getRoot();
    }

    /**
     * Scans from the given root, not necessarily getRoot(); the filter still decides which paths
     * are reported.
     */
    void scan(VfsPath root, StatusListener listener) {
        command.scan(root, filter, mode, listener);
    }
}
