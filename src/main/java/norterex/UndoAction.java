package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action for undoing the last text change in the editor.
 * Enabled when there are undo operations available.
 */
public final class UndoAction extends AbstractSelectionAction {
	/**
	 * Creates a new undo action.
	 *
	 * @param aPresenter the editor presenter
	 */
	public UndoAction(@NotNull final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		return aView.canUndo();
	}

	@Override
	protected void perform(final EditorView aView) {
		aView.undo();
	}
}
