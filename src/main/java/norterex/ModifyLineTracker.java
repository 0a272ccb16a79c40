package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

/**
 * Is notified when the text of {@link AbstractTextView} is modified, updates the cached lines, fires a
 * {@link TextChange} and notifies the {@link TextListener}s.
 */
class ModifyLineTracker implements ExtendedModifyListener {
	final AbstractTextView editor;
	private int lastLineCount;

ModifyLineTracker(AbstractTextView editor) {
	this.editor=editor;
	this.lastLineCount=-1;
	}

@Override
public void modifyText(ExtendedModifyEvent e) {
	if (!editor.updating) {
		return;
		}
	editor.lineTracker.setEnabled(true);
	// At this point the offsets refer to the new text.
	int firstDirtyLine=editor.styledText.getLineAtOffset(e.start);
	int lastDirtyLine=editor.styledText.getLineAtOffset(e.start+e.length);
	// A positive value means lines were inserted and a negative value means lines were removed.
	// For example, old lines 3 to 5 becoming lines 3 to 7 gives 2.
	int additionalLines=lastDirtyLine-editor.maxLines;
	if (additionalLines>0) {
		List<Object> newLines=Collections.nCopies(additionalLines, null);
		editor.lines.addAll(editor.maxLines+1, newLines);
		for (int i=editor.maxLines+1; i<editor.maxLines+1+newLines.size(); i++) {
			Object line=editor.theme.findNearestRow(i, editor);
			editor.lines.set(i, line);
			editor.refreshLineBackground(i);
			}
		// Update the background of the last line before new lines:
		editor.refreshLineBackground(editor.maxLines);
		}
	else if (additionalLines<0) {
		// Removes as many cached lines as the text lost, starting at the first changed line.
		editor.lines.subList(firstDirtyLine, firstDirtyLine-additionalLines).clear();
		}

	editor.incrementVersion();
	int l2=lastDirtyLine-firstDirtyLine+1;
	int[] newIndexes=new int[l2];
	String[] newTexts=new String[l2];
	for (int i=firstDirtyLine; i<=lastDirtyLine; i++) {
		newIndexes[i-firstDirtyLine]=i;
		newTexts[i-firstDirtyLine]=editor.styledText.getLine(i);
		}
	int lineCount=editor.styledText.getLineCount();
	// Only a change in the line count counts as textChanged. The very first change always counts,
	// because lastLineCount starts at -1.
	boolean textChanged=lineCount!=lastLineCount;
	editor.dispatch(new TextChange(editor.oldIndexes, editor.lineTexts, newIndexes, newTexts, textChanged));
	for (TextListener x : editor.textListeners) {
		x.textChanged();
		}
	if (textChanged) {
		editor.scheduleUpdate();
		}
	lastLineCount=lineCount;

	// We are finished handling this change:
	editor.oldIndexes=null;
	editor.lineTexts=null;
	}
}
