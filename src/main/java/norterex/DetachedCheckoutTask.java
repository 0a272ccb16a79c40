package norterex;

import java.io.File;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * First phase of a detached fetch: sets up the detached repository beside the main one, with the
 * SVN remote of the main repository, and fetches the branch at the given revision into it, so that
 * the following fetch phase continues from there. A detached repository left by an interrupted
 * checkout is created again from scratch.
 */
final class DetachedCheckoutTask extends AbstractGitOperation {
    @NotNull
    private final RepositoryType remoteRef;
    private final SvnBranchBinding branch;
    private final long revision;
    private final FetchOptions fetchOptions;
    private SvnCommitListener layout = SvnCommitListener.DEFAULT;
    private FetchRequest options = FetchRequest.createDefault();

    /**
     * A revision of -1 checks out the branch at HEAD.
     */
    DetachedCheckoutTask(GitSvnRepository repository, @NotNull RepositoryType remoteRef, SvnBranchBinding branch,
            long revision, FetchOptions fetchOptions) {
        super(repository);
        this.remoteRef = remoteRef;
        this.branch = branch;
        this.revision = revision;
        this.fetchOptions = fetchOptions;
    }

    public void setListener(SvnCommitListener layout) {
        // Null falls back to DEFAULT, so the field is never null.
        this.layout = layout != null ? layout : SvnCommitListener.DEFAULT;
    }

    public void setOptions(@NotNull FetchRequest options) {
        this.options = options;
    }

    @Override
    protected void beforeRun() {
    }

    @Override
    @SneakyThrows
    protected void doRun(OperationProgressListener listener) {
        File detachedDir = repository.getRepositoryLocation().getDetachedDir();
        // A directory left by an interrupted checkout is removed first; if deletion fails, the
        // task stops rather than reuse a partial repository.
        if (detachedDir.exists() && !FileUtils.deleteRecursively(detachedDir)) {
            throw new VcsException("Cannot remove the incomplete detached repository " + detachedDir);
        }
        // Released in the finally block below, so the detached repository is released whether or
        // not the checkout succeeds.
        GitSvnRepository detached = repository.withDirectory(detachedDir);
        try {
            // The remote is set up from the backup recorded in the revision index of the main
            // repository, as the fetch phase does when it finds no remote.
            Remote backupRemote = new Remote(repository, remoteRef,
                    repository.getRevisionIndex(), "backup-remote").moveTo(detached);
            BranchLayout branches = backupRemote.getBranches();
            Remote detachedRemote = new Remote(remoteRef, backupRemote.getUrl(), branches,
                    backupRemote.getRootUrl(), backupRemote.getRewriteUuid(), true).moveTo(detached);
            CreateRepositoryCommand createRepositoryCommand = new CreateRepositoryCommand(
                    detached, backupRemote.getUrl(), branches, remoteRef, repository.getRevisionIndex().getCoreOptions());
            // Branches are created only in compatibility mode.
            createRepositoryCommand.setCreateBranches(repository.isCompatibilityMode());
            createRepositoryCommand.run(listener);

            // Reopened after creation and again after saving the remotes, so the later reads see
            // the new configuration.
            detached.reopen();
            RemoteRegistry remotes = detached.getSvnRemotes();
            remotes.addRemote(detachedRemote);
            remotes.save(detached, detached.getGitConfig(), detached.getRevisionIndex());
            detached.reopen();

            // Only the branch at the revision is fetched; the history before it is left out.
            Remote remote = detached.getSvnRemotes().getExistingRemote(remoteRef);
            LayoutFetchTask task = new LayoutFetchTask(detached, remote.getSection(), fetchOptions);
            task.setRequest(options.copy());
            task.setLayout(layout);
            task.setSource(branch);
            // No peg revision: the start and stop revisions alone select what is fetched.
            task.setPeg(null);
            // Equal start and stop fetch just that one revision; with -1 neither is set.
            if (revision != -1) {
                task.setStartRevision(revision);
                task.setStopRevision(revision);
            }
            task.run(listener);
        } finally {
            detached.release();
        }
        LogHolder.getLogger().info("Checked out " + (branch != null ? branch.getSvnPath() : "the branch") + " at "
                + (revision == -1 ? "HEAD" : "r" + revision) + " into the detached repository " + detachedDir);
    }
}
