package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a batch of changed paths into one tree refresh of a repository; tasks for the same
 * repository can be merged.
 */
final class ProjectRefreshTask extends ProjectTask implements Cancellation {

    private static final @NotNull VfsPath GIT_SVN_MODULES_FILE = VfsPath.create(".gitsvnextmodules");
    private static final @NotNull VfsPath SVN_ADMIN_PATH = VfsPath.create("svn/.svngit");

    private static final @NotNull LogSink log = LogManager.getLogSink("norterex.refresh.thread");

    private final @NotNull LocalRepository repository;
    private final @NotNull ResolverPolicy resolverPolicy;
    private final @Nullable RefreshFinishCallback finishRunnable;
    private final @Nullable Context errorListener;

    private boolean cancelled;

    public ProjectRefreshTask(
        @NotNull LocalRepository repository, @NotNull Collection<RefreshRequest> paths, boolean recursive,
        @NotNull ResolverPolicy resolverPolicy, @Nullable RefreshFinishCallback finishRunnable,
        @Nullable Context errorListener) {

        super(repository, paths, recursive);
        this.repository = repository;
        this.resolverPolicy = resolverPolicy;
        this.finishRunnable = finishRunnable;
        this.errorListener = errorListener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String toString() {
        return repository.getDirectory().getAbsolutePath() + " (" + getPaths().size() + ")";
    }

    // -- ProjectTask ----------------------------------------------------------------------------

    @Override
    public void run(@Nullable Runnable startRunnable) {
        Collection<RefreshRequest> paths = getPaths();
        if (log.isDebugEnabled()) {
            log.debug("Processing task " + repository + ": " + paths);
        }

        // Logged before any work, so even an empty or skipped refresh shows up while tracking is
        // on.
        RefreshProblemTracker.logIfTracking(
            "SgProjectRefreshTask.perform of " +  paths.size() + " paths for " + repository.getDirectory());

        try {
            // No paths means the whole repository is updated rather than a tree refresh.
            if (paths.isEmpty()) {
                log.debug(" ... empty ");
                repository.updateRepository(resolverPolicy);
            } else {
                Set<VfsPath> expanded = expandPaths(repository, paths, resolverPolicy);
                if (expanded.isEmpty()) {
                    log.debug(" ... expanded paths are empty.");
                    RefreshProblemTracker.logIfTracking(" ... empty");
                    // Returns before the start and finish runnables, so neither runs when every
                    // path was filtered out.
                    return;
                }
                if (startRunnable != null) {
                    log.debug(" ... performing start-runnable.");
                    startRunnable.run();
                }
                log.debug(" ... starting local refresh.");
                repository.refreshTree(expanded, Reporter.NULL, RefreshMode.DEFAULT, this, resolverPolicy);
            }
            if (finishRunnable != null) {
                log.debug(" ... performing finish-runnable.");
                finishRunnable.onRefresh();
            }
        } catch (ModelException ignored) {
        } catch (RefreshException e) {
            // The detail of a wrapped OperationException is carried over to the rethrown one.
            String detail = null;
            if (e.getCause() instanceof OperationException) {
                detail = ((OperationException) e.getCause()).getDetail();
            }
            OperationException be = new OperationException(e, detail);
            if (errorListener != null) {
                FailureReporter.report("Refreshing", be, false, errorListener);
            }
            // Rethrown even after reporting, so callers of a synchronous refresh still see the
            // failure.
            throw be;
        }
    }

    public void cancel() {
        // Only the write is synchronized; isCancelled reads the field without a lock.
        synchronized (this) {
            cancelled = true;
        }
    }

    @Override
    public ProjectTask merge(ProjectTask otherTask) {
        // Merging is allowed only for the same repository instance.
        Guard.require(otherTask.getRepository() == repository);
        // Duplicate paths are kept; expandPaths collapses them into a set later.
        Collection<RefreshRequest> paths = new ArrayList<RefreshRequest>();
        paths.addAll(getPaths());
        paths.addAll(otherTask.getPaths());
        // The merged task keeps this task's recursion flag, finish runnable and error listener;
        // the other task's are dropped.
        return new ProjectRefreshTask(repository, paths, isRecursive(), resolverPolicy, finishRunnable,
            errorListener);
    }

    // -------------------------------------------------------------------------------------------

    /**
     * Maps a collection of "dirty" paths to a "cleaned" set of paths to refresh.
     *
     * @param repository the model's repository
     * @param paths the current path(s)
     * @param resolverPolicy the current resolver policy
     * @return the paths to refresh
     */
    private static Set<VfsPath> expandPaths(
        LocalRepository repository, Collection<RefreshRequest> paths, @NotNull ResolverPolicy resolverPolicy) {

        // Collects work tree roots of nested repositories that were newly added; these get full
        // change sets below.
        Set<VfsPath> result = new HashSet<VfsPath>();
        TreeBuilder builder = new TreeBuilder();
        WorkTreeResolver resolver = new WorkTreeResolver(repository);

        // process() paths and replace .git/ paths with their respective work tree roots
        for (RefreshRequest current : paths) {
            if (log.isDebugEnabled()) log.debug("Checking path " + current);

            VfsPath path = current.getPath();
            // Matches either a .git entry itself or anything inside a .git directory, at any
            // nesting depth.
            if (path.getName().equals(LocalGitRepository.DOT_GIT.getName()) ||
                path.getPath().contains("/" + LocalGitRepository.DOT_GIT.getName() + "/")) {

                // Use the nested work tree's root path instead
                File workTreeRoot = resolver.resolveWorkTree(path);
                // Not inside a resolvable repository, so the path is refreshed as an ordinary
                // entry.
                if (workTreeRoot == null) {
                    builder.addEntry(current);
                    continue;
                }

                VfsPath rootPath = PathUtils.relativizeFile(repository.getDirectory(), workTreeRoot);
                if (rootPath == null) {
                    log.warn("Working tree " + workTreeRoot + " not located in model " + repository.getDirectory());
                    continue;
                }

                File adminDir = LocalGitRepository.getAdminDirectory(workTreeRoot);
                VfsPath adminPath = PathUtils.relativizeFile(repository.getDirectory(), adminDir);
                if (adminPath == null) {
                    log.warn("Admin directory " + adminDir + " not located in " + workTreeRoot);
                    continue;
                }

                // Path of the change relative to the nested repository's admin directory, for
                // example "index".
                VfsPath relativeAdminPath = path.relativize(adminPath);
                if (relativeAdminPath == null) {
                    // A path not below the admin directory may be the work tree's own .git entry,
                    // which is ignored.
                    VfsPath relativeRootPath = path.relativize(rootPath);
                    if (relativeRootPath != null && relativeRootPath.equals(LocalGitRepository.DOT_GIT)) {
                        // the work tree's own .git entry
                        continue;
                    }

                    log.warn("Admin path " + path + " not located below " + adminPath);
                    continue;
                }

                // Changes inside the git-svn admin area never trigger a refresh.
                if (SVN_ADMIN_PATH.isAncestorOrSelf(relativeAdminPath)) {
                    // skip
                } else {
                    ScanResult status = RepoChangeScanner.scanPath(relativeAdminPath, current.getKind());
                    // A scan of a single admin path is expected never to report a missing result.
                    Guard.require(!status.isMissing());
                    if (status.isAdded()) {
                        result.add(rootPath);
                    }
                    else if (status.isChanged()) {
                        builder.add(rootPath, ChangeKind.MODIFIED);
                    }
                }
            }
            else {
                // A changed .gitsvnextmodules at a work tree root forces a refresh from the top.
                if (isGitSvnModulesFile(path, repository, resolver)) {
                    builder.add(VfsPath.ROOT, ChangeKind.REFRESH);
                    continue;
                }

                if (path.getName().equals(".gitignore")) {
	                // A .gitignore file changed: refresh its directory
                    builder.add(path.getParent(), ChangeKind.REFRESH);
                } else {
                    // Merging with UNCHANGED keeps the entry's own change kind.
                    builder.add(path, ChangeKind.merge(current.getKind(), ChangeKind.UNCHANGED));
                }
            }
        }

        // Recompute change sets for added repositories
        for (VfsPath relativePath : result) {
            ChangeSet cs = ChangeSet.compute(repository, relativePath, resolverPolicy);

            // The root is marked modified once for each added repository.
            builder.add(VfsPath.ROOT, ChangeKind.MODIFIED);

            for (VfsPath path : cs.getChangedPaths()) {
                builder.add(path, ChangeKind.ADDED);
            }
        }

        return builder.build();
    }

    private static boolean isGitSvnModulesFile(VfsPath path, LocalRepository repository, WorkTreeResolver resolver) {
        // Cheap name check first, so the work tree lookup runs only for candidate files.
        if (!path.getName().equals(".gitsvnextmodules")) {
            return false;
        }

        File workTreeRoot = resolver.resolveWorkTree(path);
        if (workTreeRoot == null) {
            return false;
        }

        VfsPath rootPath = PathUtils.relativizeFile(repository.getDirectory(), workTreeRoot);
        if (rootPath == null) {
            return false;
        }

        VfsPath relativeAdminPath = path.relativize(rootPath);
        if (relativeAdminPath == null) {
            return false;
        }

        // True only when the file sits directly in the work tree root, not in a subdirectory.
        if (relativeAdminPath.equals(GIT_SVN_MODULES_FILE)) {
            return true;
        }

        return false;
    }

}
