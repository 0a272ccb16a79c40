package norterex;

import java.io.File;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a detached SVN fetch as resumable phases (checkout, fetch, join). The current phase is kept
 * in the revision index so that a later run continues where this one stopped.
 */
public class DetachedFetch extends AbstractGitOperation {
    private final boolean skipFetch;
    private final boolean skipJoin;
    private final boolean fresh;
    private final boolean cleanupOnly;
    @NotNull private FetchRequest options;
    private DetachedFetchState state;
    private SvnCommitListener listener;
    private FetchListener handler;
    private SvnBranchBinding commitId;
    private long revisionNumber;
    private RepositoryType remoteRef;
    private final FetchOptions fetchOptions;
    private long targetRevision;
    private GitSvnRepository detachedRepository;

    /**
     * Without a remote or branch this constructor can only continue: restoreState throws unless
     * the revision index already records a detached fetch.
     */
    public DetachedFetch(GitSvnRepository repository, boolean skipFetch, boolean skipJoin, FetchOptions fetchOptions) {
        super(repository);
        fresh = true;
        cleanupOnly = false;
        this.skipFetch = skipFetch;
        this.skipJoin = skipJoin;
        this.fetchOptions = fetchOptions;
        options = FetchRequest.createDefault();
    }

    /**
     * Starts a new detached fetch, or continues a recorded one only when the recorded branch,
     * remote and revision all equal these arguments.
     */
    public DetachedFetch(GitSvnRepository repository, RepositoryType remoteRef, SvnBranchBinding commitId,
            long revisionNumber, boolean skipFetch, boolean skipJoin, FetchOptions fetchOptions) {
        super(repository);
        fresh = false;
        cleanupOnly = false;
        this.remoteRef = remoteRef;
        this.commitId = commitId;
        this.revisionNumber = revisionNumber;
        this.skipFetch = skipFetch;
        this.skipJoin = skipJoin;
        this.fetchOptions = fetchOptions;
        options = FetchRequest.createDefault();
    }

    @Override
    protected void doRun(OperationProgressListener listener) {
        if (cleanupOnly) {
            finishImmediately();
        } else {
            restoreState();
            advance(listener);
        }
    }

    @Override
    protected void beforeRun() {
    }

    public void setListener(SvnCommitListener listener) {
        this.listener = listener;
    }

    public void setHandler(FetchListener listener) {
        handler = listener;
    }

    @NotNull
    public FetchRequest getOptions() {
        return options;
    }

    public void setOptions(FetchRequest options) {
        this.options = options;
    }

    public void setTargetRevision(long targetRevision) {
        this.targetRevision = targetRevision;
    }

    /**
     * Cases fall through on purpose. Each phase saves the next state before the following phase
     * runs, so an interrupted run resumes at the first unfinished phase.
     */
    private void advance(OperationProgressListener listener) {
        checkFinished();
        switch (state) {
        case NOT_STARTED:
        case DETACHED_CHECKOUT:
            LogHolder.checkNotNull(commitId);
            startDetachedCheckout(commitId, revisionNumber, listener);
            state = DetachedFetchState.DETACHED_FETCH;
            saveState(state);
            // fall through
        case DETACHED_FETCH:
            // With skipFetch the state stays DETACHED_FETCH, so a later run enters this phase
            // again.
            if (!skipFetch) {
                runDetachedFetch(listener);
                state = DetachedFetchState.DETACHED_JOIN;
                saveState(state);
            }
            // fall through
        case DETACHED_JOIN:
            if (!skipJoin) {
                joinDetached(listener);
                state = DetachedFetchState.FINISHED;
                saveState(state);
            }
            // fall through
        }
        // Only a completed join sets FINISHED, and only then are the detached entries cleared from
        // the revision index.
        if (state == DetachedFetchState.FINISHED) {
            finish();
        }
    }

    private void checkFinished() {
        RemoteRegistry svnRemotes = repository.getSvnRemotes();
        Remote svnRemote = svnRemotes.getExistingRemote(remoteRef);
        SvnRemote r = repository.forRemote(svnRemote);
        // A main remote with no positive latest revision has nothing to fetch, so the detached
        // fetch is closed at once.
        if (r.getLatestRemoteRevision() <= 0) {
            state = DetachedFetchState.FINISHED;
            finish();
        }
    }

    @SneakyThrows
    private void restoreState() {
        RevisionIndexConfig repositoryConfig = repository.getRevisionIndex();
        @Nullable
        RepositoryType remoteRef = repositoryConfig.getDetachedRemote();

        boolean isAlreadyStarted = remoteRef != null;
        if (fresh && !isAlreadyStarted) {
            throw new VcsException("Cannot continue detached fetch: it is not started");
        }
        if (!fresh && isAlreadyStarted) {
            SvnBranchBinding restoredCommitId = repositoryConfig.getDetachedBranch(remoteRef);
            long restoredRevisionNumber = repositoryConfig.getDetachedRevision();
            // A different branch, remote or revision than the recorded one is rejected so that one
            // detached fetch cannot be overwritten by another. A recorded revision of -1 is shown
            // as HEAD.
            if (!CompareUtils.areEqual(restoredCommitId, commitId) || !CompareUtils.areEqual(remoteRef, this.remoteRef)
                    || restoredRevisionNumber != revisionNumber) {
                throw new VcsException("Cannot start detached fetch: you should continue or abort the previous one"
                        + (restoredCommitId != null ? " (" + restoredCommitId.getSvnPath() + ", "
                                + (restoredRevisionNumber == -1 ? "HEAD" : "r" + restoredRevisionNumber) + ")" : ""));
            }
        }
        if (!isAlreadyStarted) {
            state = DetachedFetchState.NOT_STARTED;
            LogHolder.checkNotNull(this.remoteRef);
        } else {
            // Keeps a remote passed by the caller and otherwise takes the recorded one.
            if (this.remoteRef == null)
                this.remoteRef = remoteRef;

            commitId = repositoryConfig.getDetachedBranch(remoteRef);
            revisionNumber = repositoryConfig.getDetachedRevision();
            state = repositoryConfig.getDetachedState();
            // State DETACHED_CHECKOUT means the checkout may not have completed, so the backup
            // remote is registered and saved again before that phase reruns.
            if (state == DetachedFetchState.DETACHED_CHECKOUT) {
                Remote backupDetachedRemote = new Remote(repository, remoteRef, repositoryConfig, "backup-remote");
                RemoteRegistry registry = repository.getSvnRemotes();
                registry.addRemote(backupDetachedRemote);
                registry.save(repository, repository.getGitConfig(), repositoryConfig);
            }
            if (commitId == null || state == null)
                throw new VcsException("Bad detached fetch state format: abort or repair it manually");

            repositoryConfig.saveDetachedInfo(options.getOptions());
        }
    }

    @Override
    protected void onInit() {
        setListener(SvnCommitListener.DEFAULT);
    }

    @SneakyThrows
    private void startDetachedCheckout(SvnBranchBinding commitId, long revisionNumber, OperationProgressListener listener) {
        // The state is saved before the detached info, so a crash during checkout resumes with the
        // checkout phase.
        state = DetachedFetchState.DETACHED_CHECKOUT;
        saveState(state);

        RevisionIndexConfig repositoryConfig = repository.getRevisionIndex();
        repositoryConfig.setDetached(remoteRef, this.commitId, revisionNumber);
        repositoryConfig.loadDetachedInfo(options.getOptions());
        repositoryConfig.save();

        DetachedCheckoutTask task = new DetachedCheckoutTask(repository, RepositoryType.SVN, commitId, revisionNumber, fetchOptions);
        task.setListener(this.listener);
        task.setOptions(options);
        task.run(listener);
    }

    @SneakyThrows
    private void runDetachedFetch(OperationProgressListener listener) {
        state = DetachedFetchState.DETACHED_FETCH;
        saveState(state);
        @NotNull
        RepositoryType fetchToRef = this.remoteRef;
        // The detached repository may lack the remote. In that case it is created from the backup
        // remote's URL, branches, root URL and UUID setting.
        boolean exists = getRepository().getSvnRemotes().getRemote(fetchToRef) != null;
        if (!exists) {
            Remote backupDetachedRemote = new Remote(repository, remoteRef,
                    repository.getRevisionIndex(), "backup-remote").moveTo(getRepository());
            BranchLayout origBranches = backupDetachedRemote.getBranches();
            Remote svnRemoteDetached = new Remote(fetchToRef, backupDetachedRemote.getUrl(), origBranches,
                    backupDetachedRemote.getRootUrl(), backupDetachedRemote.getRewriteUuid(), true)
                    .moveTo(getRepository());
            CreateRepositoryCommand createRepositoryCommand = new CreateRepositoryCommand(
                    getRepository(), backupDetachedRemote.getUrl(), origBranches, fetchToRef, repository.getRevisionIndex().getCoreOptions());
            createRepositoryCommand.setCreateBranches(repository.isCompatibilityMode());
            createRepositoryCommand.run(listener);

            // Reopened after the create and again after the save, so that the following lookups
            // read the updated repository and remote registry.
            getRepository().reopen();
            RemoteRegistry svnRemotes = getRepository().getSvnRemotes();
            svnRemotes.addRemote(svnRemoteDetached);
            svnRemotes.save(getRepository(), getRepository().getGitConfig(), getRepository().getRevisionIndex());
            getRepository().reopen();
        }
        fetchWithRetries(listener);
    }

    /**
     * Fetches into the detached repository until its last fetched revision reaches that of the
     * main repository, which may advance meanwhile. i counts consecutive transport failures. A
     * clean fetch, or a failure after which the main repository's fetched revision has grown,
     * resets it. With errorRetryNum 2, two failures in a row without progress end the loop.
     */
    @SneakyThrows
    private void fetchWithRetries(OperationProgressListener listener) {
        Remote remoteToFetch = repository.getSvnRemotes().getExistingRemote(remoteRef);
        SvnRemote svnRemote = repository.forRemote(remoteToFetch);
        Remote remotePack = getRepository().getSvnRemotes().getExistingRemote(remoteRef);
        SvnRemote svnPackRemote = getRepository().forRemote(remotePack);
        long errorRetryNum = 2;
        VcsException e = null;
        long iterationCount = 0;
        for (long i = 0; i < errorRetryNum; ) {
            long latestRemoteRevision = svnRemote.getLastFetchedRevision();
            long packRevision = svnPackRemote.getLastFetchedRevision();
            if (packRevision >= latestRemoteRevision)
                return; // finished
            if (iterationCount > 0) {
                LogHolder.getLogger().info("The detached repository has been cloned to revision " + packRevision +
                        " but the latest fetched revision of the main repository is now " + latestRemoteRevision + ", " +
                        "run background fetch once again to reach that revision (" + iterationCount + " fetches are already performed)");
            }
            state = DetachedFetchState.DETACHED_FETCH;
            saveState(state);
            LayoutFetchTask task = new LayoutFetchTask(getRepository(), remotePack.getSection(), fetchOptions);
            task.setRequest(options.copy());
            SvnFetchOptions fetchSettings = options.getOptions();
            if (fetchSettings.getTargetRevision() != -1) {
                // The start never falls behind the main repository. For example, a target of 100
                // with 150 already fetched starts at 150.
                long targetRevision = Math.max(fetchSettings.getTargetRevision(), latestRemoteRevision);
                task.setStartRevision(targetRevision);
                fetchSettings.setTargetRevision(targetRevision);
            }
            task.setPeg(null);
            task.setSource(null);
            task.setLayout(this.listener);
            task.setListener(handler);
            if (targetRevision != 0)
                task.setStopRevision(targetRevision);
            if (packRevision > 0)
                task.setEndRevision(-1);
            try {
                task.run(listener);
            } catch (VcsException fetchError) {
                String transportMessage = fetchError.getMessage();
                // Only these transport messages are retried. Any other failure is rethrown at
                // once.
                if (transportMessage != null
                        && (transportMessage.contains("Malformed network data")
                        || transportMessage.contains("Connection reset")
                        || transportMessage.contains("Compression of svndiff data failed"))) {
                    e = fetchError;
                    long latestRemoteRevisionAfter = svnRemote.getLastFetchedRevision();
                    if (latestRemoteRevision != -1 && latestRemoteRevisionAfter != -1 &&
                            latestRemoteRevisionAfter > latestRemoteRevision) {
                        i = 0; // reset error retry num as the revision number fetched increases
                    }
                    i++;
                    continue; // retry
                }
                throw fetchError;
            }
            i = 0;
            e = null;
            if (targetRevision != 0) {
                LogHolder.getLogger().info("Packing " + detachedRepository.getRepositoryLocation().getName() + " for better performance.");
                fetchOptions.pack(getRepository(), true, false);
            }
            iterationCount++;
        }
        // Rethrows the last transport failure. The fixed text is used when it has no message.
        throw new VcsException(e != null && e.getMessage() != null ? e.getMessage() : "Malformed network data", e);
    }

    @SneakyThrows
    private void joinDetached(OperationProgressListener listener) {
        // The detached repository catches up with the main repository before it is packed and
        // joined.
        fetchWithRetries(listener);
        listener.onRange(1, 10);
        state = DetachedFetchState.DETACHED_JOIN;
        saveState(state);
        fetchOptions.pack(getRepository(), true, true);
        new DetachedJoinTask(repository, remoteRef, fetchOptions).run(listener);
    }

    private void saveState(DetachedFetchState state) {
        RevisionIndexConfig config = repository.getRevisionIndex();
        config.setDetachedState(state);
        config.save();
    }

    private void finishImmediately() {
        finish();
    }

    private void finish() {
        RevisionIndexConfig config = repository.getRevisionIndex();
        config.unsetDetached();
        config.save();
    }

    /**
     * The detached repository is created lazily in the detached directory and reused afterwards.
     * detachedRepository is only set here.
     */
    private GitSvnRepository getRepository() {
        if (detachedRepository == null) {
            File detachedDir = repository.getRepositoryLocation().getDetachedDir();
            detachedRepository = repository.withDirectory(detachedDir);
        }
        return detachedRepository;
    }
}
