package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a renamed file came from, and how similar its content is to the source, from 0 to 1.
 */
public final class RenameInfo {
    @NotNull
    private final VfsPath sourcePath;
    /**
     * The value is not range-checked here; callers pass 0 to 1.
     */
    private final double similarity;

    public RenameInfo(@NotNull VfsPath sourcePath, double similarity) {
        this.sourcePath = sourcePath;
        this.similarity = similarity;
    }

    @NotNull
    public VfsPath getSourcePath() {
        return sourcePath;
    }

    public double getSimilarity() {
        return similarity;
    }

    @Override
    public String toString() {
        // The cast truncates: 0.999 shows as 99%, and 0.29 shows as 28% because 0.29 * 100.0 is
        // 28.999999999999996.
        return sourcePath + " (" + (int) (similarity * 100.0) + "%)";
    }
}
