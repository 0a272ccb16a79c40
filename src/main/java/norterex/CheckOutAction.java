package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Single-node action that turns the selected revision into a checkout plan and runs it through the
 * owner's runner.
 */
final class CheckOutAction extends NodeAction {
    private final ActionOwner context;

    public CheckOutAction(@NotNull RevisionListModel model, @NotNull ActionOwner context) {
        super(model);
        this.context = context;
        // Registering as a listener re-evaluates isApplicable whenever the selection changes.
        model.addListener(this);
    }

    protected boolean canCheckOut(@NotNull RevisionListModel model) {
        return model.getSelectedNode(false) != null;
    }

    protected void checkOut(@NotNull RevisionListModel model) {
        // canCheckOut has already ensured a selected node; requireNonNull enforces that again at
        // execution time.
        CheckoutPlan plan = CheckoutPlan.create(Guard.requireNonNull(model.getSelectedNode(false)), model.getRefNames(), model.getRefModel(), context.getContext());
        // A null plan means nothing is run.
        if (plan == null) {
            return;
        }
        context.getRunner().run(new CheckoutOperation(model.getProjectContext(), plan, false), new PrefixFilter("Check Out"));
    }

    @Override
    protected boolean isApplicable(EnabledToggleSetting setting) {
        return canCheckOut((RevisionListModel)setting);
    }

    @Override
    protected void execute(Object o) {
        checkOut((RevisionListModel)o);
    }
}
