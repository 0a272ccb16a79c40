package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the context menu in a text view. When the menu pops up, we examine which line is under
 * the mouse cursor and let each available {@linkplain LineHighlighter} add its items for this line.
 */
class EditorMenuContributor implements MenuContributor {
	final AbstractTextView editor;

EditorMenuContributor(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void populateMenu(@NotNull Menu menu) {
	// Nothing is added when no highlighter is registered, so the caret is not moved either.
	if (editor.lineHighlighters.isEmpty()) {
		return;
		}
	Display d=editor.getDisplay();
	// The cursor location is in display coordinates and has to be mapped into the styled text
	// before the line and offset can be looked up.
	Point p=d.map(null, editor.styledText, d.getCursorLocation());
	int lineIndex=editor.styledText.getLineIndex(p.y);
	Integer offset=editor.getOffsetAtPoint(p);
	for (LineHighlighter hl : editor.lineHighlighters) {
		if (hl.isAvailable()) {
			hl.addCopyItem(lineIndex, offset, menu);
			}
		}

	/*
	* Without a selection, move the caret to the location under the mouse.
	*/
	try {
		// The caret only moves when nothing is selected, so an existing selection survives the
		// menu. The offset lookup throws for points beyond the text, and those are ignored.
		if (editor.styledText.getSelectionCount() == 0)
			editor.styledText.setCaretOffset(editor.styledText.getOffsetAtLocation(p));
		}
	catch (Exception ex) {
		}
	}
}
