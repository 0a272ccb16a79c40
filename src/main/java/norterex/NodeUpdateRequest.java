package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the tree builder asks a scanner to update for one directory node: its handle, its current
 * files and child directory handles (the handles the node holds now, the children replaced ones
 * already by their new handle), and those among them that the scan found obsolete.
 */
final class NodeUpdateRequest extends NodeUpdateResult {
    private final boolean parentScanned;
    /**
     * Kept as passed, not copied, so the getters' read-only views still show later changes the
     * caller makes to these lists.
     */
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
        // The base class copies files and children, so changing the passed lists afterwards does
        // not reach this request.
        super(handle, files, children);
        this.parentScanned = parentScanned;
        this.obsoleteFiles = obsoleteFiles;
        this.obsoleteChildren = obsoleteChildren;
    }

    public boolean isParentScanned() {
        return parentScanned;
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
        return "NodeUpdateRequest[" + getHandle().getPath() + "]";
    }
}
