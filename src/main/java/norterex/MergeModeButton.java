package norterex;

/**
 * Radio action for one merge mode; the flag given at construction is passed unchanged to runMerge.
 */
class MergeModeButton extends UiAction {
    final MergeSelectionPage page;
    private final boolean commitMode;

    public MergeModeButton(MergeSelectionPage page, String label, boolean commitMode) {
        this.page = page;
        this.commitMode = commitMode;
        this.setLabel(label);
    }

    @Override
    protected void execute() {
        this.page.runMerge(this.commitMode);
    }
}
