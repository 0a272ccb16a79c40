package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of the model to scan, with the depth the scan goes below it.
 */
final class ScanPath {
    @NotNull
    private final VfsPath path;
    @NotNull
    private final Depth depth;

    /**
     * Nothing is checked here; a null path or depth fails later in equals or hashCode.
     */
    public ScanPath(@NotNull VfsPath path, @NotNull Depth depth) {
        this.path = path;
        this.depth = depth;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    @NotNull
    public Depth getDepth() {
        return depth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScanPath)) {
            return false;
        }
        ScanPath other = (ScanPath) o;
        // The same path at two depths gives two distinct scan paths.
        return path.equals(other.path) && depth.equals(other.depth);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + depth.hashCode();
    }

    @Override
    public String toString() {
        return path + " (" + depth + ")";
    }
}
