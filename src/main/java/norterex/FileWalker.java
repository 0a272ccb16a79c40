package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the working tree below the paths of a depth map and hands each path whose status differs
 * from the index or HEAD, untracked files included, to a listener.
 */
public final class FileWalker {
    @NotNull
    private final DepthMap depthMap;
    @NotNull
    private final StatusContext fileSystem;
    @NotNull
    private final Cancellation cancellation;

    private FileWalker(@NotNull DepthMap depthMap, @NotNull StatusContext fileSystem, @NotNull Cancellation cancellation) {
        this.depthMap = depthMap;
        this.fileSystem = fileSystem;
        this.cancellation = cancellation;
    }

    @NotNull
    public static FileWalker create(@NotNull DepthMap depthMap, @NotNull StatusContext fileSystem, @NotNull Cancellation cancellation) {
        if (depthMap == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (fileSystem == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (cancellation == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        return new FileWalker(depthMap, fileSystem, cancellation);
    }

    /**
     * The topmost paths of the depth map; paths below another one are covered by its walk.
     */
    @NotNull
    public List getRoots() {
        List roots = new ArrayList();
        // Entries are PathDepth; only their paths are returned, and the depths are dropped.
        for (Object entry : this.depthMap.collapsed()) {
            roots.add(((PathDepth) entry).getPath());
        }
        return roots;
    }

    /**
     * Stops as soon as the walk is cancelled, either by the listener or by the cancellation.
     */
    public void walk(@NotNull Collection roots, @NotNull WalkListener listener) {
        for (Object root : roots) {
            // The whole status of a root is computed before any entry is delivered, so
            // cancellation is noticed only between entries.
            Collection entries = StatusContext.computeStatus(this.fileSystem.getRepository(), (VfsPath) root, this.cancellation);
            for (Object entry : entries) {
                // Checked before each entry, so nothing is delivered after cancellation; a root
                // with no entries is never checked.
                if (this.cancellation.isCancelled() || listener.isCancelled()) {
                    return;
                }
                FileStatusEntry status = (FileStatusEntry) entry;
                // Entries outside the depth map's coverage are skipped.
                if (this.depthMap.covers(status.getPath(), false)) {
                    // Resolved against the working tree, so size and time are read from the file
                    // on disk.
                    listener.onEntry(new WalkedFile(status, new File(this.fileSystem.getWorkingTree(), status.getPath().getRelativePath())));
                }
            }
        }
    }

    /**
     * One walked path with the status that the scan found for it.
     */
    private static final class WalkedFile implements FileInfo {
        private final FileStatusEntry entry;
        private final File file;

        WalkedFile(FileStatusEntry entry, File file) {
            this.entry = entry;
            this.file = file;
        }

        public VfsPath getPath() {
            return this.entry.getPath();
        }

        /**
         * Same value as getPath.
         */
        public VfsPath getRelativePath() {
            return this.entry.getPath();
        }

        public StatusFlags getStatus() {
            // Working tree state wins over index state: a modified file whose index is conflicted
            // reports MODIFIED, not CONFLICT.
            WorkingTreeState state = this.entry.getWorkingTreeInfo().getState();
            ChangeStatus status;
            if (state == WorkingTreeState.UNTRACKED) {
                status = ChangeStatus.UNTRACKED;
            } else if (state == WorkingTreeState.MISSING) {
                status = ChangeStatus.MISSING;
            } else if (state == WorkingTreeState.MODIFIED) {
                status = ChangeStatus.MODIFIED;
            } else if (this.entry.getIndexStatus() == IndexStatus.CONFLICTED) {
                status = ChangeStatus.CONFLICT;
            } else if (IndexStatus.isModified(this.entry.getIndexStatus())) {
                status = ChangeStatus.STAGED;
            } else {
                status = ChangeStatus.UNCHANGED;
            }
            // The second flag is true only for a modified working tree file.
            return new StatusFlags(status, state == WorkingTreeState.MODIFIED, false, false);
        }

        public ChangeType getTracked() {
            // No index entry means untracked, whatever the index status says.
            if (this.entry.getIndexInfo() == null) {
                return ChangeType.UNTRACKED;
            }
            IndexStatus status = this.entry.getIndexStatus();
            if (status == IndexStatus.ADDED) {
                return ChangeType.ADDED;
            } else if (status == IndexStatus.REMOVED) {
                return ChangeType.DELETED;
            } else if (status == IndexStatus.MODIFIED) {
                return ChangeType.MODIFIED;
            } else if (status == IndexStatus.CONFLICTED) {
                return ChangeType.CONFLICTED;
            }
            return ChangeType.UNCHANGED;
        }

        public long getSize() {
            // Read from disk on each call; File.length gives 0 for a missing file.
            return this.file.length();
        }

        public boolean isModified() {
            return this.entry.getWorkingTreeInfo().getState() != WorkingTreeState.UNCHANGED;
        }

        @Nullable
        public ChangeDetail getDetail() {
            // Only conflicts carry a detail, and it is always BOTH_MODIFIED.
            return this.entry.getIndexStatus() == IndexStatus.CONFLICTED ? ChangeDetail.BOTH_MODIFIED : null;
        }

        public long getModifiedTime() {
            // File.lastModified gives 0 for a missing file.
            return this.file.lastModified();
        }
    }
}
