package norterex;

/**
 * Throttled runner that applies the label's pending text and image.
 */
class DeferredUpdater extends ThrottledRunner {
    final DeferredImageLabel owner;

    DeferredUpdater(DeferredImageLabel owner, int delay, boolean restartOnChanges) {
        super(delay, restartOnChanges);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.applyPending();
    }
}
