package norterex;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class LineAwareStyledText extends StyledText {
	final AbstractTextView editor;

LineAwareStyledText(AbstractTextView editor, Composite parent, int style) {
	super(parent, style);
	this.editor=editor;
	}

@Override
public void invokeAction(int action) {
	/*
	* Changes the behaviour of some actions:
	*
	* - Backspace at a line start also removes the whitespace at the end of the previous line,
	* - Copy and Cut select the current line when nothing is selected,
	* - in smart mode the arrow keys stop at the line start and end,
	* - Smart Home.
	*/
	switch (action) {
		case ST.DELETE_PREVIOUS:
			if (getSelectionCount()==0) {
				int caretOffset=this.getCaretOffset();
				int lineAtOffset=this.getLineAtOffset(caretOffset);
				int firstCharOffset=this.getOffsetAtLine(lineAtOffset);
				// This only applies to an editable text at the start of a line after the first, so
				// the first line and read-only text fall through to normal Backspace.
				if (caretOffset==firstCharOffset&&lineAtOffset>0&&getEditable()) {
					// Select the line break and the trailing whitespace of the previous line,
					// so the following Backspace removes them together.
					int firstCharIL=this.getOffsetAtLine(lineAtOffset-1);
					// The scan runs backwards from the character before the caret. It stops at the
					// start of the previous line, so an all-blank previous line is selected
					// completely.
					int i=caretOffset-1;
					//Skip newline characters:
					while (i>=firstCharIL&&"\n\r".indexOf(this.getTextRange(i, 1).charAt(0))>=0) {
						i--;
						}
					//Skip indentation symbols:
					while (i>=firstCharIL&&"\t ".indexOf(this.getTextRange(i, 1).charAt(0))>=0) {
						i--;
						}
					// i ends one position before the first character to remove, so it is moved
					// back onto that character.
					i++;

					try {
						// The selection is anchored at the caret and reaches back to i. If SWT
						// rejects the range, the offsets and the text are logged and normal
						// Backspace runs anyway.
						this.setSelection(caretOffset, i);
						}
					catch (IllegalArgumentException e) {
						AbstractTextView.logger.error("caretO="+caretOffset+" lineAO="+lineAtOffset+" firstCILO="+firstCharOffset+" firstCIPLO="+firstCharIL+" i="+i);
						String t=this.getTextRange(firstCharIL, caretOffset-firstCharIL);
						AbstractTextView.logger.error(PropertyEscaper.quote(t), e);
						}
					}
				}
			break;
		case ST.CUT:
		case ST.COPY:
			if (this.getSelectionCount()==0)
				selectCurrentLine();
			break;
		case ST.COLUMN_PREVIOUS:
			Point p=getSelection();
			// With an existing selection the arrow key keeps its normal behaviour, which collapses
			// the selection.
			if (p.x!=p.y) {
				break;
				}
			//$FALL-THROUGH$
		case ST.SELECT_COLUMN_PREVIOUS:
			if (editor.fontSettings.isSmartMode()) {
				// Smart mode, but the caret is already at the line start: Do nothing...
				int caretOffset=this.getCaretOffset();
				int lineAtOffset=this.getLineAtOffset(caretOffset);
				if (caretOffset==this.getOffsetAtLine(lineAtOffset)) {
					return;
					}
				}
			break;
		case ST.COLUMN_NEXT:
			Point p2=getSelection();
			if (p2.x!=p2.y) {
				break;
				}
			//$FALL-THROUGH$
		case ST.SELECT_COLUMN_NEXT:
			if (editor.fontSettings.isSmartMode()) {
				// Smart mode, but the caret is already at the line end: Do nothing...
				int caretOffset=this.getCaretOffset();
				int lineAtOffset=this.getLineAtOffset(caretOffset);
				// The line end is the line start plus the line length, without the line delimiter.
				if (caretOffset==this.getOffsetAtLine(lineAtOffset)+this.getLine(lineAtOffset).length()) {
					return;
					}
				}
			break;
		case ST.LINE_START:
		case ST.SELECT_LINE_START:
			if (editor.fontSettings.isSmartHome()) {
				int caretOffset=this.getCaretOffset();
				int lineAtOffset=this.getLineAtOffset(caretOffset);
				String line=this.getLine(lineAtOffset);
				int firstCharIL=0;
				while (firstCharIL<line.length()&&EditorLines.isIndentChar(line.charAt(firstCharIL))) {
					firstCharIL++;
					}
				int lineStartOffset=this.getOffsetAtLine(lineAtOffset);
				int firstCharOffset=lineStartOffset+firstCharIL;
				// For example, with 4 indent characters and the caret at column 2, Home goes to
				// column 0. From column 0 or from inside the text it goes to column 4.
				if (caretOffset>lineStartOffset&&caretOffset<=firstCharOffset) {
					// The caret is within the indentation: go to the line start instead.
					firstCharOffset=lineStartOffset;
					}
				int selectionIndex1=firstCharOffset;
				if (action==ST.SELECT_LINE_START) {
					// With Shift, keep the other end of the selection:
					Point p3=this.getSelection();
					// The end of the selection that is not at the caret is kept as the anchor.
					selectionIndex1=p3.x==caretOffset?p3.y:p3.x;
					}
				this.setSelection(selectionIndex1, firstCharOffset);
				return;
				}
			break;
		default:
			break;
		}
	super.invokeAction(action);
	}

private void selectCurrentLine() {
	int currentLine=getLineAtOffset(getCaretOffset());
	int lineStartOffset=getOffsetAtLine(currentLine);
	int lineEndOffset;
	// The last line has no following line, so the selection ends at the end of the text. Otherwise
	// it ends at the start of the next line, which includes the line delimiter.
	if (currentLine==getLineCount()-1) {
		lineEndOffset=getCharCount();
		}
	else {
		lineEndOffset=getOffsetAtLine(currentLine+1);
		}
	setSelection(lineStartOffset, lineEndOffset);
	}
}
