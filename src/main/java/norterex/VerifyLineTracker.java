package norterex;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Records the lines of {@link AbstractTextView} that are about to be modified, before the
 * modification is applied.
 */
class VerifyLineTracker implements VerifyListener {
	final AbstractTextView editor;

VerifyLineTracker(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void verifyText(VerifyEvent e) {
	// Tracking only happens while editor.updating is set.
	if (!editor.updating) {
		return;
		}
	int firstDirtyLine=editor.styledText.getLineAtOffset(e.start);
	// The old last line of the change is kept in maxLines. ModifyLineTracker compares against it
	// to find how many lines were added or removed.
	editor.maxLines=editor.styledText.getLineAtOffset(e.end);
	int l=editor.maxLines-firstDirtyLine+1;
	editor.oldIndexes=new int[l];
	editor.lineTexts=new String[l];
	for (int i=firstDirtyLine; i<=editor.maxLines; i++) {
		// The old lines and their texts are captured before the change, for the TextChange fired
		// afterwards.
		Object line=editor.theme.findNearestRow(i, editor);
		editor.lines.set(i, line);
		editor.oldIndexes[i-firstDirtyLine]=i;
		editor.lineTexts[i-firstDirtyLine]=editor.styledText.getLine(i);
		}
	editor.lineTracker.setEnabled(false);
	}
}
