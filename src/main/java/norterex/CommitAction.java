package norterex;

/**
 * Action for committing changes in the editor.
 */
public final class CommitAction extends AbstractSelectionAction {
	/**
	 * Creates a new commit action.
	 *
	 * @param aPresenter the editor presenter
	 */
	public CommitAction(final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	/**
	 * Determines if this action should be enabled.
	 *
	 * @param aView the editor view
	 * @return true if the view can undo
	 */
	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// Commit is enabled only while there is something to undo.
		return aView.canUndo();
	}

	/**
	 * Commits the changes.
	 *
	 * @param aView the editor view
	 */
	@Override
	protected void perform(final EditorView aView) {
		aView.commit();
	}
}
