package norterex;

/**
 * Runs the merge-base step on the repo handle after the extensions are enabled, and reports to the
 * given completion.
 */
class MergeBaseTask implements Runnable {
    final ChangeListing owner;
    final ProjectContext repository;
    final CommitId commit, target;
    final boolean fromHead;
    final Completion monitor;

    MergeBaseTask(ChangeListing owner, ProjectContext repository, CommitId commit, CommitId target, boolean fromHead,
            Completion monitor) {
        this.owner = owner;
        this.repository = repository;
        this.commit = commit;
        this.target = target;
        this.fromHead = fromHead;
        this.monitor = monitor;
    }

    public void run() {
        owner.executor.getRepoHandle().execute(new MergeBaseStep(repository, commit, target, fromHead, owner), monitor);
    }
}
