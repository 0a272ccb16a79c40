package norterex;

class StashApplyChoice extends UiAction {

    final StashApplyDialog owner;
    private final boolean dropAfterApply;

    public StashApplyChoice(StashApplyDialog owner, String label, boolean dropAfterApply) {
        this.owner = owner;
        this.dropAfterApply = dropAfterApply;
        setLabel(label);
    }

    /**
     * The drop flag must be set before okPressed so that the flag gets stored.
     */
    @Override
    protected void execute() {
        owner.dropAfterApplying = dropAfterApply;
        owner.okPressed();
        owner.buttonPressed(2);
    }
}
