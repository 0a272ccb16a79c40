package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The new state of a directory node computed by a scanner: its handle (the old one when the node
 * is updated in place), the file handles it now holds and the child directory handles it keeps.
 * The request for an update (NodeUpdateRequest) is the node's state before it.
 */
class NodeUpdateResult {
    private final NodeHandle handle;
    private final Collection files;
    private final Collection children;

    NodeUpdateResult(@NotNull NodeHandle handle, @NotNull Collection files, @NotNull Collection children) {
        this.handle = handle;
        // Copies taken here let the scanner reuse its collections afterwards; the getters hand out
        // read-only views of these copies.
        this.files = new ArrayList(files);
        this.children = new ArrayList(children);
    }

    @NotNull
    public NodeHandle getHandle() {
        return handle;
    }

    @NotNull
    public Collection getFiles() {
        return Collections.unmodifiableCollection(files);
    }

    @NotNull
    public Collection getChildren() {
        return Collections.unmodifiableCollection(children);
    }
}
