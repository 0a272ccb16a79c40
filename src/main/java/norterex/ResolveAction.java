package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a conflict. In the conflict solver it takes one side, or both sides in the named order,
 * for the conflict at the caret; it is enabled while the caret stands in a conflict.
 * <p>
 * The context menu of a file window creates it with the dialog context only: there it has no
 * conflict to work on, so it stays disabled, and conflicting files are resolved from the main
 * window's Resolve command.
 */
final class ResolveAction extends UiAction implements EditorPresenterListener {
	private final ResolveChoice choice;
	private final ConflictSolverModel solver;
	private final Context context;

	ResolveAction(@NotNull Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.choice = null;
		this.solver = null;
		this.context = context;
		// Stays disabled; isEnabled also returns false because this instance has no solver.
		setEnabled(false);
	}

	ResolveAction(@NotNull ResolveChoice choice, @NotNull ConflictSolverModel solver) {
		if (choice == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (solver == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.choice = choice;
		this.solver = solver;
		this.context = null;
		// The label is the name of the choice, for example one side or both sides in order.
		setLabel(choice.getName());
		// The solver tells its actions when the caret or the blocks change.
		solver.addListener(this);
	}

	public void onAttached(EditorPresenter presenter) {
		// Recomputes enablement once a presenter is attached.
		update();
	}

	@Override
	protected boolean isEnabled() {
		return super.isEnabled() && this.solver != null && this.solver.isInConflict();
	}

	@Override
	protected void execute() {
		// The instance created with only a context does nothing when run.
		if (this.solver == null) {
			return;
		}
		this.solver.resolveConflict(this.choice);
	}

	@Override
	public String toString() {
		// choice is null only for the instance created with only a context.
		return this.choice != null ? "Resolve " + this.choice : "Resolve in " + this.context;
	}
}
