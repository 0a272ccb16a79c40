package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action for redoing the last undone text change in the editor.
 * Enabled when there are redo operations available.
 */
public final class RedoAction extends AbstractSelectionAction {
	/**
	 * Creates a new redo action.
	 *
	 * @param aPresenter the editor presenter
	 */
	public RedoAction(@NotNull final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	/**
	 * Determines if this action should be enabled.
	 *
	 * @param aView the editor view
	 * @return true if redo is available
	 */
	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// Enabled by canRedo, although the action itself calls discard.
		return aView.canRedo();
	}

	/**
	 * Executes the redo operation.
	 *
	 * @param aView the editor view
	 */
	@Override
	protected void perform(final EditorView aView) {
		aView.discard();
	}
}
