package norterex;

/**
 * Radio action whose run forwards its fixed mode flag to the owning panel.
 */
class ReverseMergeOption extends UiAction {
    private final boolean commitMode;
    final ReverseMergePanel owner;

    ReverseMergeOption(final ReverseMergePanel owner, final String bundle, final boolean commit) {
        super();
        this.owner = owner;
        this.commitMode = commit;
        this.setText(bundle);
    }

    @Override
    protected void execute() {
        this.owner.loadCommits(this.commitMode);
    }
}
