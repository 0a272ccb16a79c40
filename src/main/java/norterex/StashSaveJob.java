package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Saves a stash, first staging untracked files when the Git version cannot stash them itself.
 */
final class StashSaveJob extends RepositoryJob {

    private static final LogSink LOG = LogManager.getLogSink("norterex.task.stash");

    private final boolean keepIndex;
    private final boolean includeUntracked;
    private final String message;

    public StashSaveJob(ProjectContext repo, boolean keepIndex, boolean includeUntracked, String message) {
        super(repo);
        this.keepIndex = keepIndex;
        this.includeUntracked = includeUntracked;
        this.message = message;
    }

    @Override
    protected InitListener execute(@NotNull ProjectLocation node, @NotNull LogRequest operations, @NotNull Target target,
                                   @NotNull OperationRefresher progress, @NotNull ProgressReporter monitor,
                                   @NotNull Cancellable cancelled)
    {
        LOG.info("Stash save " + node + " (keepIndex=" + keepIndex + ")");

        monitor.setMessage(DialogStrings.appendEllipsis("Scanning for untracked files"));
        // For example, version 1.7.6 gives false, so untracked files are staged first; 1.7.7 or
        // later leaves them to the stash save.
        boolean isUntrackedAdded = CachedFile.isAtOrAfter(operations.getGitVersion().getVersionString(), "1.7.7");
        // older Git versions can't stash untracked files themselves, so they are added to the Index first
        if (includeUntracked && !isUntrackedAdded) {
            List untrackedFiles = new ArrayList();
            // Walks the whole tree from the root; ProjectStateCheck ties the walk to the cancel
            // token.
            DepthMap depthMap = DepthMap.fromPathDepth(new PathDepth(VfsPath.ROOT, Depth.INFINITY));
            FileWalker fileWalker = FileWalker.create(depthMap, operations.getFileSystem(), new ProjectStateCheck(cancelled));
            fileWalker.walk(fileWalker.getRoots(), new UntrackedFileCollector(this, untrackedFiles));

            // With no untracked files found, the add step is skipped.
            if (!untrackedFiles.isEmpty()) {
                monitor.setMessage(DialogStrings.appendEllipsis("Adding untracked files"));
                operations.getIndexOperations().addFiles(untrackedFiles, false,
                                                         target.getOptions(), monitor);
            }
        }

        monitor.setMessage(DialogStrings.appendEllipsis("Saving stash"));
        // Untracked files are requested only when Git can stash them; on older versions they are
        // already in the Index.
        operations.getStashOperations().save(keepIndex, includeUntracked && isUntrackedAdded, message,
                                             target.getOptions());

        // Refreshes the whole tree because saving cleans the working tree.
        progress.refresh(node, Depth.INFINITY, false);
        return null;
    }
}
