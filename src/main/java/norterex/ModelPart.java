package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A part of a VCS model that one scanner scans as a whole: the working tree root, or the root of a
 * nested repository below it. Each part has a root handle that the node factory creates for the
 * part's directory.
 */
public class ModelPart extends OwnerHolder {
    @NotNull
    private final VfsPath path;
    @Nullable
    private final ModelPart parent;
    @NotNull
    private final VcsModel model;
    @Nullable
    private RootHandle rootHandle;

    public ModelPart(@NotNull VfsPath path, @Nullable ModelPart parent, @NotNull VcsModel model) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (model == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.path = path;
        this.parent = parent;
        this.model = model;
    }

    /**
     * The path of the part's root directory, relative to the model root.
     */
    @NotNull
    public VfsPath getPath() {
        return path;
    }

    /**
     * The part this one is nested in, or null for the model's root part.
     */
    @Nullable
    public ModelPart getParent() {
        return parent;
    }

    @NotNull
    public VcsModel getModel() {
        return model;
    }

    @Nullable
    public synchronized RootHandle getRootHandle() {
        return rootHandle;
    }

    /**
     * Sets the handle of the part's root; a part that cannot be scanned gets a fresh one after each
     * scan.
     */
    public synchronized void setRootHandle(@NotNull RootHandle rootHandle) {
        if (rootHandle == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.rootHandle = rootHandle;
    }

    @Override
    public String toString() {
        return "part " + path;
    }
}
