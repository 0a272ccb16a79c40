package norterex;

/**
 * Supplies the join operation to the shared operation helper.
 */
class JoinActionHelper extends OperationHelper {
	final JoinAction owner;

	JoinActionHelper(JoinAction action, ActionContext viewContext, AbstractHistoryEditor editor,
			Dialogs dialogs, WindowStateSource windowStateSource) {
		super(viewContext, editor, dialogs, windowStateSource);
		owner = action;
	}

	@Override
	protected Operation createOperation(ProjectContext context, CommitView first,
			CommitView second, String message, AbstractHistoryEditor editor) {
		if (context == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (first == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (second == null) {
			throw new IllegalArgumentException(
					"Argument 2 for @NotNull parameter must not be null");
		}
		if (message == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		if (editor == null) {
			throw new IllegalArgumentException(
					"Argument 4 for @NotNull parameter must not be null");
		}
		// Only the commit ids of the two views are passed on, not the views themselves.
		return new JoinOperation(context, first.getCommitId(), second.getCommitId(), message,
				editor);
	}
}
