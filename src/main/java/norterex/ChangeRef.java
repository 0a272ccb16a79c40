package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a changed file stands in its repository: its repository-relative path and the caption
 * shown for it (the file name with the part of the path that tells it apart).
 */
public final class ChangeRef {
    @NotNull
    private final VfsPath path;
    @Nullable
    private final String caption;

    public ChangeRef(@NotNull VfsPath path, @Nullable String caption) {
        // Checked at runtime because getCaption and hashCode dereference path.
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.path = path;
        this.caption = caption;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    /**
     * The caption given, else the path itself.
     */
    @NotNull
    public String getCaption() {
        return caption != null ? caption : path.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChangeRef && path.equals(((ChangeRef) o).path)
            && java.util.Objects.equals(caption, ((ChangeRef) o).caption);
    }

    @Override
    public int hashCode() {
        // Hashes the path only: refs equal by path and caption still share a hash, and refs
        // differing only in caption collide.
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getCaption();
    }
}
