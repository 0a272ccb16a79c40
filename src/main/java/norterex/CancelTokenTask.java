package norterex;

/**
 * Background task for delayed cancellation.
 */
class CancelTokenTask extends UiAction {

    /**
     * Owning token.
     */
    final CancelToken owner;

    /**
     * Constructor.
     */
    CancelTokenTask(CancelToken owner) {
        this.owner = owner;
    }

    @Override
    protected boolean isEnabled() {
        // Fires only when the base schedule is due and the owner still has a request pending, so a
        // withdrawn request never cancels.
        return super.isEnabled() && owner.isPending();
    }

    @Override
    protected void execute() {
        // Turns the pending request into a cancellation once the delay has elapsed.
        owner.acknowledgeRequest();
    }

}
