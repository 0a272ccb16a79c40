package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Removes paths from Git control and, when asked, deletes them from disk.
 */
final class RemoveFilesJob extends PathOperation {
    private static final LogSink LOG = LogManager.getLogSink("norterex.remove"); //$NON-NLS-1$
    private final boolean deleteLocalFiles;

    public RemoveFilesJob(Collection roots, boolean deleteLocalFiles) {
        super(roots);
        this.deleteLocalFiles = deleteLocalFiles;
    }

    @Override
    protected void execute(List paths, LogRequest request, Target target, DepthSink sink, Progress progress, Cancellable cancellable) throws OperationException {
        List<VfsPath> filesToRemove;
        LOG.info("Remove " + paths + " (keepLocalFiles=" + !deleteLocalFiles + ")");
        StatusQuery status = StatusQuery.query(DepthMap.fromPaths(paths), request.getIgnoredFiles(), new ProjectStateCheck(cancellable));
        filesToRemove = new ArrayList<>();
        List<VfsPath> directoriesToRemove = new ArrayList<>();
        RemovalPlan plan = RemovalPlan.plan(status, new HashSet<>(paths));

        for (Object item : plan.getPaths()) {
            VfsPath path = (VfsPath) item;
            File file = request.getWorkTree().resolve(path);
            if (plan.isFile(path)) {
                FileStatus pathStatus = plan.getFileInfo(path).getStatus();
                // The local file is deleted first; a failure aborts before anything is removed
                // from Git.
                if (deleteLocalFiles && file.exists() && !file.delete()) {
                    throw new OperationException("Could not delete file '" + file + "'.");
                }
                // Only files with a status go to the Git remover; the others are just deleted
                // locally.
                if (pathStatus != null) {
                    filesToRemove.add(path);
                }
            } else {
                FileEntry entry = plan.getDirectoryEntry(path);
                LocalChangeKind state = entry.getState();
                // Opaque directories are never deleted from disk here.
                if (!LocalChangeKind.isOpaque(state) && deleteLocalFiles && file.exists() && !FileUtils.deleteRecursively(file)) {
                    throw new OperationException("Could not delete directory '" + file + "'.");
                }
                // Unversioned and ignored directories are not passed to the Git remover.
                if (state != LocalChangeKind.UNVERSIONED && entry.getState() != LocalChangeKind.IGNORED) {
                    directoriesToRemove.add(path);
                }
            }
        }
        if (filesToRemove.size() > 0) {
            // Progress is split in two slices when directories follow: files take slice 0 of 2,
            // directories slice 1 of 2. Either part alone takes slice 0 of 1.
            request.getRemover().removeAll(filesToRemove, true, false, target.getListener(), ProgressSlice.forIndex(progress, 0L, (long) (directoriesToRemove.isEmpty() ? 1 : 2)));
        }
        for (VfsPath path : directoriesToRemove) {
            request.getRemover().remove(path, true, target.getListener(), ProgressSlice.forIndex(progress, (long) (filesToRemove.isEmpty() ? 0 : 1), (long) (filesToRemove.isEmpty() ? 1 : 2)));
        }
        // All requested paths are refreshed fully, including ones that were skipped.
        sink.invalidate(paths, Depth.FULL, false);
    }
}
