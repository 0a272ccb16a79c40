package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Action for copying the editor's selected text to the clipboard.
 * Enabled when some text is selected.
 */
public final class EditorCopyAction extends AbstractSelectionAction {
	public EditorCopyAction(@NotNull final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		final Point selection = aView.getSelection();
		// x is the start and y the end of the selection; equal values mean nothing is selected.
		return selection.y > selection.x;
	}

	@Override
	protected void perform(final EditorView aView) {
		copySelection(aView);
	}

	/**
	 * Puts the editor's selected text on the clipboard; returns false when nothing is selected.
	 */
	static boolean copySelection(final EditorView aView) {
		final Point selection = aView.getSelection();
		if (selection.y <= selection.x) {
			return false;
		}
		final String text = aView.getText();
		// The clipboard holds a native resource, so it is disposed right after use, even when
		// setting the contents fails.
		final Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		} finally {
			clipboard.dispose();
		}
		return true;
	}
}
