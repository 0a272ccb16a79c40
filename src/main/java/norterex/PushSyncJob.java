package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs each repository: push the current branch when needed, then fetch and pull. Rejected pushes
 * are collected so the other repositories still run; one exception at the end reports them all.
 */
final class PushSyncJob implements SyncJob {
    private static final LogSink LOG = LogManager.getLogSink("norterex.command.sync");

    private final List failedRoots;
    private final Set repositories;
    private final Map syncPairs;
    private final ResultHandler resultHandler;
    private final SvnCloneManager errorHandler;

    public PushSyncJob(Map syncPairs, @NotNull ResultHandler resultHandler, @NotNull SvnCloneManager errorHandler) {
        if (resultHandler == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (errorHandler == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.failedRoots = new ArrayList();
            this.resultHandler = resultHandler;
            this.errorHandler = errorHandler;
            this.syncPairs = syncPairs;
            // Iteration uses a copy of the key set, while pushRepository still looks pairs up in
            // the map as passed in.
            this.repositories = new HashSet(syncPairs.keySet());
        }
    }

    @NotNull
    public Set getRepositories() {
        // Callers get a copy and cannot change the job's set.
        Set set = Sets.copyOf(this.repositories);
        if (set == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return set;
        }
    }

    public JobResult execute(@NotNull Session session, @NotNull Target target, @NotNull OperationRefresher context, @NotNull Progress progress, @NotNull Cancellable cancellable) throws OperationException {

        Iterator iterator = (new ProgressIterable(this.repositories, progress)).iterator();

        // The outer loop body runs once: after the inner loop it either throws or returns.
        while (true) {
            while (iterator.hasNext()) {
                ProjectContext key = (ProjectContext) iterator.next();
                // The log is closed even when a repository throws. An OperationException ends the
                // whole job, unlike a rejected push, which is only recorded.
                LogRequest log = session.open(key);

                try {
                    ProjectLocation graph = new TargetRepository(key, VfsPath.ROOT);
                    this.pushRepository(graph, log, target, context, progress, cancellable);
                } finally {
                    log.close();
                }
            }

            // Reached only after every repository was handled. Success returns null.
            if (this.failedRoots.size() > 0) {
                throw new PushFailedException(this.getFailureMessage(), this.describeFailedRoots());
            }

            return null;
        }
    }

    private void pushRepository(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, Progress progress, Cancellable cancellable) throws OperationException {
        // Keys of syncPairs must equal the graph's project context; a missing pair fails here.
        TrackingBranchPair pair = (TrackingBranchPair) this.syncPairs.get(graph.getProjectContext());
        Guard.requireNonNull(pair);
        LOG.info("Syncing " + graph + " with " + pair);
        RemoteBranchState remoteState = (RemoteBranchState) Guard.requireNonNull(pair.getRemote().getUrlEntry());
        LocalRepositoryState stateBefore = LocalRepositoryState.of(request.getRepository());
        // A rebaseable remote takes the Git push/fetch/pull path, anything else the SVN path.
        if (remoteState.isRebaseable()) {
            LocalGitRepository repository = request.getRepository();
            // Defaults to pushing, so a failed comparison still pushes.
            boolean needsPush = true;

            try {
                CommitId currentCommit = repository.resolveRevision(pair.getCurrentBranch());
                CommitId trackedCommit = repository.resolveRevision(pair.getTrackedBranch());
                // An upstream not fetched yet has no commit here: the branch is pushed.
                // Equal commit ids mean nothing to push, so the job goes straight to fetch and
                // pull.
                needsPush = !Equality.equals(currentCommit, trackedCommit);
            } catch (OperationException ex) {
                LOG.warn("Failed to compare current branch with tracked branch - though pushing", ex);
            }

            if (needsPush) {
                NodeCacheView currentBranch = pair.getCurrentBranch();
                RefEntry refEntry = CommitRefs.of(repository, request.getRefs()).findEntry(currentBranch);
                NodeCacheView targetBranch;
                // The push goes to the tracked branch recorded in the refs, or to the branch of
                // the same name when none is recorded.
                if (refEntry != null) {
                    NodeCacheView trackedBranch = refEntry.getTrackedBranch();
                    targetBranch = trackedBranch != null ? trackedBranch : currentBranch;
                } else {
                    targetBranch = currentBranch;
                }

                // A remote-tracking branch stands for the branch of its path on the remote.
                String remoteRef = targetBranch.isRemote() ? NodeCacheView.localBranch(targetBranch.getPath()).getRefName() : targetBranch.getRefName();
                RefSpec update = RefSpec.of(currentBranch.getRefName(), remoteRef, false);
                // PushMessageFilter turns git's summary rejection error into a plain message,
                // because rejections are reported through failedRoots.
                PushResult result = request.getPushWriter().push(remoteState.getName(), Collections.singletonList(update), false, new PushMessageFilter(target.getListener()), progress);
                PushOperation.reportResult(result, target, false);
                // A rejected ref marks the root as failed, but fetch and pull below still run.
                if (result.getRejectedRefs().size() > 0) {
                    this.failedRoots.add(graph.getProjectContext());
                }

                context.refresh(graph, Depth.REFS, false);
            }

            PullAction pull = PullAction.create(request, null, false);
            RepositoryGitConfig config = RepositoryGitConfig.open(request.getWorkTree().getRootDirectory(), request.getFS().getConfigFs());
            // Fetches with the configured fetch option before pulling.
            request.getRemoteManager().update(remoteState.getName(), null, config.isPruneDuringFetch(), target.getListener(), progress);
            // Created before the pull, so it receives the Git state from before the pull.
            SubmoduleUpdater submoduleUpdater = SubmoduleUpdater.create(request.getWorkTree(), SessionPool.forRequest(request), this.resultHandler, this.errorHandler);
            pull.pull(request, target, this.resultHandler.getPullStrategy(), cancellable);
            if (config.isUpdateSubmodules()) {
                submoduleUpdater.doUpdate(null, true, true, true, target, context, progress, cancellable);
            }
        } else {
            LogRequestSvn svn = request.getSvnBridge();
            RepositoryType repositoryType = remoteState.getSvnInfo().getRepositoryType();

            try {
                progress.reportProgress(DialogStrings.appendEllipsis("Pushing back new commits to SVN repository."));
                svn.push(repositoryType, null, null, false, target.getListener(), progress, cancellable);
                context.refresh(graph, Depth.REFS, false);
            } catch (PushFailedException ex) {
                // The reason goes to the output, as git's rejections do (PushOperation.reportResult).
                target.info(ex.getMessage() + (ex.getDetail() != null ? " " + ex.getDetail() : ""));
                this.failedRoots.add(graph.getProjectContext());
            }

            progress.reportProgress(DialogStrings.appendEllipsis("Fetching new commits from " + remoteState.getUrl().getDisplayName()));
            PullAction pull = PullAction.create(request, null, false);
            svn.fetch(repositoryType, target.getListener(), progress, cancellable);
            pull.pull(request, target, this.resultHandler.getPullStrategy(), cancellable);
        }

        // Pushes invalidate only refs. A full refresh happens only when the local state changed,
        // for example after a pull brought commits.
        if (!stateBefore.equals(LocalRepositoryState.of(request.getRepository()))) {
            context.refresh(graph, Depth.FULL, false);
        }
    }

    private String getFailureMessage() {
        String message;
        // For example, 1 failed of 3 gives "Not all local changes could be pushed."; 3 of 3 gives
        // "Local changes could not be pushed."
        if (this.failedRoots.size() < this.syncPairs.size()) {
            message = "Not all local changes could be pushed.";
        } else {
            message = "Local changes could not be pushed.";
        }

        return message;
    }

    private String describeFailedRoots() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator;
        // For example, "Root a has not been pushed..." or "Roots a, b have not been pushed...".
        if (this.failedRoots.size() == 1) {
            builder.append("Root ");
            builder.append(((ProjectContext) this.failedRoots.get(0)).getName());
            builder.append(" has ");
        } else {
            builder.append("Roots ");
            iterator = this.failedRoots.iterator();

            while (iterator.hasNext()) {
                builder.append(((ProjectContext) iterator.next()).getName());
                if (iterator.hasNext()) {
                    builder.append(", ");
                }
            }

            builder.append(" have ");
        }

        builder.append("not been pushed due to overlapping changes.");
        return builder.toString();
    }

    public JobResult execute(Object session, Target target, OperationRefresher context, Progress progress, Cancellable cancellable) throws OperationException {
        return execute((Session) session, target, context, progress, cancellable);
    }
}
