package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the tree builder asks a scanner to update for one directory node: its handle, its current
 * files and child directory handles, and those among them that the scan found obsolete.
 */
final class NodeUpdateRequest {
    private final NodeHandle handle;
    private final boolean parentScanned;
    private final List files;
    private final List children;
    private final List obsoleteFiles;
    private final List obsoleteChildren;

    /**
     * @param parentScanned false when the node itself was added by the scan, true when it was only
     *                      reached as a parent of scanned paths
     */
    NodeUpdateRequest(@NotNull NodeHandle handle,
                      boolean parentScanned,
                      @NotNull List files,
                      @NotNull List children,
                      @NotNull List obsoleteFiles,
                      @NotNull List obsoleteChildren) {
        this.handle = handle;
        this.parentScanned = parentScanned;
        this.files = files;
        this.children = children;
        this.obsoleteFiles = obsoleteFiles;
        this.obsoleteChildren = obsoleteChildren;
    }

    @NotNull
    public NodeHandle getHandle() {
        return handle;
    }

    public boolean isParentScanned() {
        return parentScanned;
    }

    /**
     * The file handles the node holds now.
     */
    @NotNull
    public List getFiles() {
        return Collections.unmodifiableList(files);
    }

    /**
     * The directory handles of the node's children, replaced ones already by their new handle.
     */
    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    @NotNull
    public List getObsoleteFiles() {
        return Collections.unmodifiableList(obsoleteFiles);
    }

    @NotNull
    public List getObsoleteChildren() {
        return Collections.unmodifiableList(obsoleteChildren);
    }

    public String toString() {
        return "NodeUpdateRequest[" + handle.getPath() + "]";
    }
}
