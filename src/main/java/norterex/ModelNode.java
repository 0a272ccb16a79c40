package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of a VCS model tree: its handle, the handles of its files and its child directory
 * nodes. A scan that finds a directory changed replaces its node by a new one with a higher
 * version; unchanged nodes are updated in place. The model's lock guards all changes.
 */
final class ModelNode {
    private static final AtomicLong versions = new AtomicLong();

    @Nullable
    private ModelNode parent;
    @NotNull
    private final ModelPart part;
    @NotNull
    private final NodeHandle handle;
    private final long version;
    private final List children = new ArrayList();
    private final List files = new ArrayList();

    private ModelNode(@Nullable ModelNode parent, @NotNull ModelPart part, @NotNull NodeHandle handle) {
        if (part == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (handle == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.parent = parent;
        this.part = part;
        this.handle = handle;
        this.version = versions.incrementAndGet();
    }

    /**
     * A node for the directory handle below the parent, in the given part. The node is not yet
     * one of the parent's children.
     */
    @NotNull
    public static ModelNode create(@Nullable ModelNode parent, @NotNull ModelPart part, @NotNull NodeHandle handle) {
        return new ModelNode(parent, part, handle);
    }

    /**
     * The root node of a model, for the root directory's handle.
     */
    @NotNull
    public static ModelNode create(@NotNull Model2 rootHandle, @NotNull ModelPart part) {
        return new ModelNode(null, part, (NodeHandle) rootHandle);
    }

    /**
     * The directory handles of the nodes, in their order.
     */
    @NotNull
    public static List getHandles(@NotNull Collection nodes) {
        List result = new ArrayList(nodes.size());
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            result.add(((ModelNode) it.next()).getDirectoryHandle());
        }
        return result;
    }

    @NotNull
    public VfsPath getPath() {
        return handle.getPath();
    }

    /**
     * The same path; the model caches the paths of all its nodes.
     */
    @NotNull
    public VfsPath getCachedPath() {
        return getPath();
    }

    public long getVersion() {
        return version;
    }

    @Nullable
    public ModelNode getParent() {
        return parent;
    }

    @Nullable
    public ModelNode getParentNode() {
        return parent;
    }

    @NotNull
    public ModelPart getPart() {
        return part;
    }

    /** The part this node belongs to; the same as {@link #getPart()}. */
    @NotNull
    public ModelPart getScanRoot() {
        return part;
    }

    /**
     * Whether the node is the root directory of its part, such as a nested repository.
     */
    public boolean isPartRoot() {
        return part.getPath().equals(getPath());
    }

    /**
     * Whether the node is a scanned root of its own: only part roots are scheduled and compared as
     * directories when nested repositories change.
     */
    public boolean isDirectory() {
        return isPartRoot();
    }

    @NotNull
    public NodeHandle getHandle() {
        return handle;
    }

    @NotNull
    public NodeHandle getDirectoryHandle() {
        return handle;
    }

    /**
     * The handle when it was scanned in this node's own part, else null.
     */
    @Nullable
    public NodeHandle getOwnHandle() {
        return handle.getPart() == part ? handle : null;
    }

    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    @NotNull
    public List getChildList() {
        return getChildren();
    }

    /**
     * Takes over the child nodes and the files of the node this one replaces, so the subtree stays
     * in place until the scan updates it.
     */
    void adoptContents(@NotNull ModelNode replaced) {
        for (Iterator it = replaced.children.iterator(); it.hasNext(); ) {
            ModelNode child = (ModelNode) it.next();
            child.parent = this;
            children.add(child);
        }
        replaced.children.clear();
        if (files.isEmpty()) {
            files.addAll(replaced.files);
        }
    }

    public void addChild(@NotNull ModelNode child) {
        children.add(child);
    }

    public boolean removeChild(@NotNull ModelNode child) {
        return children.remove(child);
    }

    /**
     * Puts the replacement where the child stood; returns false when the child is not there.
     */
    public boolean replaceChild(@NotNull ModelNode child, @NotNull ModelNode replacement) {
        int index = children.indexOf(child);
        if (index < 0) {
            return false;
        }
        children.set(index, replacement);
        return true;
    }

    /**
     * The handles of the directory's files.
     */
    @NotNull
    public List getFiles() {
        return Collections.unmodifiableList(files);
    }

    /** The same as {@link #getFiles()}. */
    @NotNull
    public List getHandles() {
        return getFiles();
    }

    /**
     * Replaces the file handles; returns true when they differ from the current ones.
     */
    public boolean setFiles(@NotNull Collection handles) {
        if (new LinkedHashSet(files).equals(new LinkedHashSet(handles)) && files.size() == handles.size()) {
            return false;
        }
        files.clear();
        files.addAll(handles);
        return true;
    }

    @Nullable
    public NodeHandle findFile(@NotNull String name) {
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            NodeHandle file = (NodeHandle) it.next();
            if (file.getPath().getName().equals(name)) {
                return file;
            }
        }
        return null;
    }

    public void addFile(@NotNull NodeHandle file) {
        files.add(file);
    }

    public boolean replaceFile(@NotNull NodeHandle file, @NotNull NodeHandle replacement) {
        int index = files.indexOf(file);
        if (index < 0) {
            return false;
        }
        files.set(index, replacement);
        return true;
    }

    @Override
    public String toString() {
        return "ModelNode[" + getPath() + ", v" + version + ", " + part + "]";
    }
}
