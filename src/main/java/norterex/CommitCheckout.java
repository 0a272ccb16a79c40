package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

public class CommitCheckout extends AbstractGitOperation {
    private final FetchOptions updater;

    private ObjectKey commit;

    private boolean rebuild;

    public CommitCheckout(GitSvnRepository repo, FetchOptions updater) {
        super(repo);
        this.updater = updater;
    }

    @Override
    protected void doRun(OperationProgressListener callback) {
        // The resolved commit is fetched first. After that MASTER (only when rebuild is set) and
        // then HEAD are pointed at it.
        apply(this.commit);
        if (this.rebuild)
            (new WorkingCopy(this.repository, RefName.MASTER, this.commit)).run(OperationProgressListener.NONE);
        (new WorkingCopy(this.repository, RefName.HEAD, this.commit)).run(OperationProgressListener.NONE);
    }

    @Override
    protected void beforeRun() {
        // run fails early when no updater was supplied.
        LogHolder.checkNotNull(this.updater);
    }

    public void setRebuild(boolean rebuild) {
        this.rebuild = rebuild;
    }

    @SneakyThrows
    public void resolveCommit(SvnBranchBinding attachment, long revision) {
        RefName branchName = attachment.getGitReference();
        BranchConfig branch = this.repository.forRef(branchName);
        branch.load();
        long branchRevision = branch.getRevision();
        if (branch.getRemoteName() != null &&
                branch.getMergeRef() != null) {
            SvnRemote remote = this.repository.forRemote(branch.getRemote());
            long lastRevision = -1L;
            if (revision == -1L) {
                lastRevision = remote.getLastFetchedRevision();
                revision = lastRevision;
            }
            // A non-local branch already at or past the wanted revision is resolved through the
            // remote history. A revision still at -1 takes the history head.
            if (!branch.isLocal() && branchRevision >= revision) {
                RepositoryHistory history = remote.getEntry(attachment.getGitReference());
                ObjectKey comm = (revision != -1L) ?
                        history.getRevision(revision) : history
                        .getHeadRevision();
                if (comm == null)
                    throw new VcsException("Cannot find commit by revision " + revision);
                this.commit = comm;
            } else {
                // Otherwise the branch's own commit is used, but only if the remote has fetched at
                // least up to the requested revision.
                if (lastRevision == -1L)
                    lastRevision = remote.getLastFetchedRevision();
                if (lastRevision < revision)
                    throw new VcsException("Cannot find revision " + revision + " in the branch " + branchName + " history");
                this.commit = ObjectKey.parse(branch.getCommitId());
            }
        } else {
            throw new VcsException("Cannot find remote for " + branch.describeRemote());
        }
    }

    private void apply(ObjectKey commit) {
        checkout(commit);
    }

    @SneakyThrows
    private void checkout(ObjectKey commit) {
        // An IOException from prepare or fetch is rethrown as VcsException.
        try {
            this.updater.prepare(this.repository);
            this.updater.fetch(this.repository, new GitTarget(commit), true);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    @Override
    protected void onInit() {
        // rebuild defaults to off.
        setRebuild(false);
    }
}
