package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans the directories of one part of a VCS model and reports what it finds; the tree builder
 * then asks it to update each affected node from the reported handles.
 */
interface ModelScanner {
    /**
     * Whether the directory can be scanned at all; one that cannot is refreshed as a whole.
     */
    boolean isScannable(@NotNull NodeHandle directory);

    /**
     * Whether the directory is known to be empty now, so that all its files and children are
     * obsolete.
     */
    boolean isEmptyDirectory(@NotNull NodeHandle directory);

    /**
     * Scans the paths, given relative to the root handle, and reports files and directories to the
     * reporter. Returns the paths actually scanned, or null when nothing is left to finish. A
     * conflict with a concurrent change ends the scan early; the exception carries the paths
     * scanned so far and those to scan again.
     *
     * @param recursive whether nested parts are entered
     * @param reportDirectories whether directories are reported as well as files
     */
    @Nullable
    ScanPaths scan(@NotNull ScanPaths paths,
                   @NotNull NodeHandle rootHandle,
                   @NotNull ScanReporter reporter,
                   ScanParameters parameters,
                   @NotNull ChangeBatcher changeBatcher,
                   @NotNull PathQueue queue,
                   ScanProgress monitor,
                   @NotNull NodeRef part,
                   boolean recursive,
                   boolean reportDirectories) throws ImportConflictException;

    /**
     * Computes the new state of one node from its current files and children and the obsolete
     * ones.
     */
    @NotNull
    NodeUpdateResult update(@NotNull NodeUpdateRequest request);

    /**
     * Called after the tree is updated and before the change events fire.
     */
    void finishScan(@NotNull NodeHandle rootHandle, @NotNull Set reportedPaths);
}
