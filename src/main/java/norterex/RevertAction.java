package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens the {@link FindReplaceDialog} for the editor.
 */
public final class RevertAction extends AbstractSelectionAction implements EditorPresenterListener {
	private final EditorPresenter presenter;

	private final Context context;

	private final SearchOptionsHolder options;

	/**
	 * Creates a new action.
	 *
	 * @param aPresenter the editor presenter
	 * @param aHolder    the search options holder
	 * @param aContext   the dialog context
	 */
	public RevertAction(
		@NotNull final EditorPresenter aPresenter,
		@NotNull final SearchOptionsHolder aHolder,
		@NotNull final Context aContext
	) {
		super(aPresenter);

		options = aHolder;
		context = aContext;
		presenter = aPresenter;

		// Registers for presenter events; the listener stays registered after the action is built.
		aPresenter.addListener(this);

		install();
	}

	/**
	 * Reads the enabled state once the action is built, so widgets bound to it start right.
	 */
	private void install() {
		updateEnabled();
	}

	/**
	 * Determines if this action should be enabled.
	 *
	 * @param aView the editor view
	 * @return true if the document has been modified
	 */
	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// Enabled only while the document is modified, even though the action opens find and
		// replace.
		return aView.isModified();
	}

	/**
	 * Opens the find/replace dialog.
	 *
	 * @param aView the editor view
	 */
	@Override
	protected void perform(final EditorView aView) {
		// The dialog is opened on the presenter's editor, not on the view passed in.
		FindReplaceDialog.open(presenter.getEditor(), options, context);
	}
}
