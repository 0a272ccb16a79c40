package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry that a directory scan reports: its path and what kind of file it is.
 */
public interface DirectoryEntry {
    /**
     * The path as the scan reported it; never null.
     */
    @NotNull
    VfsPath getPath();

    @NotNull
    FileKind getKind();
}
