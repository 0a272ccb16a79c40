package norterex;

/**
 * Guarded action that joins the pending commits of the changes view; registers itself with the
 * model so it is notified.
 */
public final class JoinAction extends OperationGuard<ChangesViewModel> {
	private final OperationHelper helper;

	public JoinAction(ChangesViewModel model, ActionContext viewHost,
			HistoryEditor historyEditor, DialogProvider dialogs,
			WindowStateSource windowStateSource) {
		super(model, viewHost);
		if (model == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (viewHost == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (historyEditor == null) {
			throw new IllegalArgumentException(
					"Argument 2 for @NotNull parameter must not be null");
		}
		if (dialogs == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		if (windowStateSource == null) {
			throw new IllegalArgumentException(
					"Argument 4 for @NotNull parameter must not be null");
		}
		// The helper is built before registering, so model callbacks never see a null helper.
		helper = new JoinActionHelper(this, viewHost, historyEditor, dialogs,
				windowStateSource);
		model.register(this);
	}

	@Override
	protected boolean isApplicable(ChangesViewModel model) {
		if (model == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		return helper.isApplicable(model.getPendingCommits());
	}

	@Override
	protected void performAction(ChangesViewModel model) {
		if (model == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		helper.applyTo(model.getPendingCommits());
	}
}
