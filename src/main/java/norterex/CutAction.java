package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Action for cutting the editor's selected text to the clipboard.
 * Enabled when some text is selected.
 */
public final class CutAction extends AbstractSelectionAction {
	public CutAction(@NotNull final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		final Point selection = aView.getSelection();
		// Enabled only when the end offset y lies past the start offset x; an empty range has
		// nothing to cut.
		return selection.y > selection.x;
	}

	@Override
	protected void perform(final EditorView aView) {
		// Inserting replaces the selected range, so the cut text leaves the editor.
		if (EditorCopyAction.copySelection(aView)) {
			// Runs only after a successful copy, so text is never removed without reaching the
			// clipboard.
			aView.insertText("");
		}
	}
}
