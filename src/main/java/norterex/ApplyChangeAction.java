package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the left or the right side of the change at the caret to the merge result of the conflict
 * solver: the left side is ours, the right side theirs. It is enabled while the caret stands in a
 * block whose lines on that side differ from the result (MergeController.canExecute).
 */
final class ApplyChangeAction extends Action3 implements EditorPresenterListener {
	private final ConflictSolverModel solver;
	private final boolean left;

	ApplyChangeAction(@NotNull ConflictSolverModel solver, boolean left) {
		if (solver == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.solver = solver;
		this.left = left;
		setLabel(left ? "Apply Left" : "Apply Right");
		// The solver tells its actions when the caret or the blocks change.
		solver.addListener(this);
	}

	public void onAttached(EditorPresenter presenter) {
		update();
	}

	@Override
	protected boolean isEnabled() {
		return super.isEnabled() && this.solver.canExecute(this.left);
	}

	@Override
	protected void execute() {
		this.solver.resolveConflict(this.left ? ResolveChoice.OURS : ResolveChoice.THEIRS);
	}

	@Override
	public String toString() {
		return this.left ? "Apply left" : "Apply right";
	}
}
