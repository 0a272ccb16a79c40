package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that asks for a line number and moves the caret to that line.
 */
public final class PreviousChangeAction extends AbstractSelectionAction {
	private final Context context;

	/**
	 * Creates a new go-to-line action.
	 *
	 * @param aPresenter the editor presenter
	 * @param aContext   the dialog context
	 */
	public PreviousChangeAction(@NotNull final EditorPresenter aPresenter, @NotNull final Context aContext) {
		super(aPresenter);

		context = aContext;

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
	 * @return always true
	 */
	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		return true;
	}

	/**
	 * Uses a {@link IndexFinderDialog} to let the user enter a line number
	 * and moves the caret to that line.
	 *
	 * @param aView the editor view
	 */
	@Override
	protected void perform(final EditorView aView) {
		final IndexFinderDialog dialog = new IndexFinderDialog(aView.getCaretLine(), context);

		if (!dialog.openConfirm()) return;

		// The dialog's index is 1-based, while the caret line is 0-based; entering 5 puts the
		// caret on line 4.
		aView.setCaretLine(dialog.getSelectedIndex() - 1);
	}
}
