package norterex;

/**
 * Deferred refresh, queued through Fonts.runLater.
 */
class RefreshTask8 implements Runnable {
    final ChangeListing owner;
    final CommitId commit;

    RefreshTask8(ChangeListing owner, CommitId commit) {
        this.owner = owner;
        this.commit = commit;
    }

    public void run() {
        owner.refresh(commit);
    }
}
