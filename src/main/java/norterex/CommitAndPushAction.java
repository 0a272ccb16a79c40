package norterex;

class CommitAndPushAction extends UiAction {

    final boolean pushAfterCommit;
    final CommitPage page;
    
    CommitAndPushAction(CommitPage page, boolean pushAfterCommit) {
        super();
        this.page = page;
        this.pushAfterCommit = pushAfterCommit;
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only when the base action is and pushing was allowed at construction.
        return super.isEnabled() && this.pushAfterCommit;
    }

    @Override
    protected void execute() {
        // pushRequested is set only after validation passes, so a failed validation never requests
        // a push.
        if (!this.page.isValid()) return;
        this.page.pushRequested = true;
        this.page.finish(2);
    }

}
