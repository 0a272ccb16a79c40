package norterex;

/**
 * Throttled runner that refreshes the label's text.
 */
class LabelRefresher extends ThrottledRunner {
    final DeferredLabel owner;

    LabelRefresher(DeferredLabel owner, int delay, boolean useRefreshLock) {
        super(delay, useRefreshLock);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.refreshText();
    }
}
