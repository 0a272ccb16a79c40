package norterex;

/**
 * Menu action labelled "Branches..." that reapplies the model's current root when performed.
 */
class RootSelectorPanel extends UiAction {
    final RootSelectorBase selector;

    RootSelectorPanel(RootSelectorBase selector) {
        this.selector = selector;
        this.setTitle(DialogStrings.appendEllipsis("Branches"));
        this.setDescription("Select which refs (branches, tags) should be shown.");
    }

    @Override
    protected void execute() {
        this.selector.refreshRoots();
    }
}
