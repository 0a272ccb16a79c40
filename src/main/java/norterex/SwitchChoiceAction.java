package norterex;

/**
 * A switch button of the switch-branch page: plain switch, or switch with a fast-forward merge.
 */
final class SwitchChoiceAction extends UiAction {

    final SwitchBranchPage page;
    private final boolean fastForward;

    SwitchChoiceAction(SwitchBranchPage page, String label, boolean fastForward) {
        this.page = page;
        this.fastForward = fastForward;
        setLabel(label);
    }

    @Override
    protected void execute() {
        // Only records the choice on the page; the page decides what happens with it.
        page.setFastForward(fastForward);
    }
}
