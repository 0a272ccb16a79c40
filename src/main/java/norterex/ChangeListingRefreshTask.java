package norterex;

/**
 * Deferred refresh, queued through Fonts.runLater.
 */
class ChangeListingRefreshTask implements Runnable {
    final ChangeListing owner;
    final CommitId commit;

    ChangeListingRefreshTask(ChangeListing owner, CommitId commit) {
        this.owner = owner;
        this.commit = commit;
    }

    /**
     * Runs later, with the commit captured when the task was built.
     */
    public void run() {
        owner.refresh(commit);
    }
}
