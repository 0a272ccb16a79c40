package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * One deferred editor call, kept so it can be replayed later or dropped. Fields that the operation
 * does not use stay null or -1.
 */
class PendingEdit {
    private final boolean isFile;
    private final String path;
    private final long revision;
    final EditOperation operation;
    private final String copyFromPath;
    private final String propertyName;
    private final SVNPropertyValue propertyValue;

    public PendingEdit(boolean isFile, String path, long revision, EditOperation operation, String copyFromPath, String propertyName, SVNPropertyValue propertyValue) {
        this.isFile = isFile;
        this.path = path;
        this.revision = revision;
        this.operation = operation;
        this.copyFromPath = copyFromPath;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    /**
     * Replays the stored call on the given editor. A directory property change uses no path
     * because it applies to the directory most recently opened or added. The default branch does
     * nothing.
     */
    public void replay(PathEditor editor) {
        switch (operation) {
            case ADD:
                if (isFile) {
                    editor.addFile(path, copyFromPath, revision);
                } else {
                    editor.addDir(path, copyFromPath, revision);
                }
                break;
            case OPEN:
                if (isFile) {
                    editor.openFile(path, revision);
                } else {
                    editor.openDir(path, revision);
                }
                break;
            case CHANGE_PROPERTY:
                if (isFile) {
                    // For CHANGE_PROPERTY, path is null when it comes from DeferredEditor; it only
                    // queues directory property changes.
                    editor.changeFileProperty(path, propertyName, propertyValue);
                } else {
                    editor.changeDirProperty(propertyName, propertyValue);
                }
                break;
            default:
                break;
        }
    }
}
