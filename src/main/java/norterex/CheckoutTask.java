package norterex;

import lombok.SneakyThrows;

/**
 * Checks out the commit that the source branch had at the start revision into the working tree;
 * a start revision of -1 takes the branch's newest fetched commit.
 */
final class CheckoutTask extends AbstractGitOperation {
    private SvnBranchBinding source;

    private long startRevision;

    CheckoutTask(GitSvnRepository repository) {
        super(repository);
    }

    public void setSource(SvnBranchBinding source) {
        this.source = source;
    }

    public void setStartRevision(long startRevision) {
        this.startRevision = startRevision;
    }

    @Override
    protected void onInit() {
        // -1 stands for the branch's newest fetched commit; see resolveCommit.
        this.startRevision = -1L;
    }

    @Override
    protected void beforeRun() {
        // run fails early when no source branch was set.
        LogHolder.checkNotNull(this.source);
    }

    @Override
    protected void doRun(OperationProgressListener listener) {
        new WorkingCopy(this.repository, RefName.HEAD, resolveCommit()).run(listener);
    }

    @SneakyThrows
    private ObjectKey resolveCommit() {
        RefName branchName = this.source.getGitReference();
        BranchConfig branch = this.repository.forRef(branchName);
        // The branch must be loaded before its remote name or commit id is read.
        branch.load();
        if (branch.getRemoteName() == null) {
            // A branch without a remote has only its own commit.
            return ObjectKey.parse(branch.getCommitId());
        }
        SvnRemote remote = this.repository.forRemote(branch.getRemote());
        RepositoryHistory history = remote.getEntry(branchName);
        // -1 takes the head revision; any other value is looked up in the remote's history and may
        // give null.
        ObjectKey commit = this.startRevision != -1L ? history.getRevision(this.startRevision) : history.getHeadRevision();
        if (commit == null) {
            throw new VcsException("Cannot find commit by revision " + this.startRevision + " in the branch " + branchName + " history");
        }
        return commit;
    }
}
