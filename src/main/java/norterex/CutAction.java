package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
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
		return selection.y > selection.x;
	}

	@Override
	protected void perform(final EditorView aView) {
		final Point selection = aView.getSelection();
		if (selection.y <= selection.x) {
			return;
		}
		final String text = aView.getText().substring(selection.x, selection.y);
		final Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		} finally {
			clipboard.dispose();
		}
		// Inserting replaces the selected range, so the cut text leaves the editor.
		aView.insertText("");
	}
}
