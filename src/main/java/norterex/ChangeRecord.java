package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * One buffered node change, replayed later through dispatch. sourcePath, propertyValue and force
 * are passed on only for CHANGED_PROPERTY_VALUE; the other kinds use path alone.
 */
class ChangeRecord {
    private final ChangeKind kind;

    private String path;

    private String sourcePath;

    private SVNPropertyValue propertyValue;

    private boolean force;

    public ChangeRecord(ChangeKind kind) {
        this.kind = kind;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setPropertyValue(SVNPropertyValue propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public ChangeKind getKind() {
        return this.kind;
    }

    public void dispatch(NodeEditor editor) {
        switch (this.kind) {
            case CHANGED_PROPERTY_VALUE:
                editor.onProperty(this.force, this.path, this.sourcePath, this.propertyValue);
                return;
            case LOG_DELETED:
                editor.onDelete(this.path);
                return;
            case LOG_EMPTY_DIRECTORY:
                editor.onPath(this.path);
                return;
        }
    }
}
