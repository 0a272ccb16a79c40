package norterex;

/**
 * Action for selecting all text in the editor.
 * Enabled when the document has been modified.
 */
public final class SkipAction extends AbstractSelectionAction {
	/**
	 * Creates a new skip action.
	 *
	 * @param aPresenter the editor presenter
	 */
	public SkipAction(final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	/**
	 * Determines if this action should be enabled.
	 *
	 * @param aView the editor view
	 * @return true if the document has been modified
	 */
	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// Select-all is enabled only for a modified document.
		return aView.isModified();
	}

	/**
	 * Selects all text in the editor.
	 *
	 * @param aView the editor view
	 */
	@Override
	protected void perform(final EditorView aView) {
		aView.selectAll();
	}
}
