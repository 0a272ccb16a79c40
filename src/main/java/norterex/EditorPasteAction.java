package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Action for pasting the clipboard's text into the editor, in place of its selected text.
 * Enabled while an editor is attached.
 */
public final class EditorPasteAction extends AbstractSelectionAction {
	public EditorPasteAction(@NotNull final EditorPresenter aPresenter) {
		super(aPresenter);
	}

	@Override
	protected boolean isEnabledFor(final EditorView aView) {
		// Always enabled while attached; the clipboard is read only when the action runs.
		return true;
	}

	@Override
	protected void perform(final EditorView aView) {
		// The clipboard is disposed in finally, before the text is inserted, so the native
		// resource is not held while the editor changes.
		final Clipboard clipboard = new Clipboard(Display.getCurrent());
		final String text;
		try {
			text = (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
		// Nothing to paste when the clipboard holds no text.
		if (text == null) {
			return;
		}
		aView.insertText(text);
	}
}
