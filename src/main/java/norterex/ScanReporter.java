package norterex;

/**
 * Receives what a model scanner finds: the files and directories it reports, and the handles and
 * parts it asks for while scanning.
 */
interface ScanReporter {

    NodeHandle findHandle(VfsPath vcsPath, boolean relative);

    NodeRef getOrCreateNode(VfsPath path);

    /**
     * Files and directories are reported through separate calls.
     */
    void reportFile(NodeHandle file);

    void reportDirectory(NodeHandle dir);
}
