package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;

class SelectionRedrawer extends SelectionAdapter {
	final AbstractTextView editor;

SelectionRedrawer(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void widgetSelected(SelectionEvent e) {
	// Redraw the whole visible area when the selection changes.
	Rectangle r=editor.styledText.getClientArea();
	// The false argument means the background is not cleared before the redraw.
	editor.styledText.redraw(0, 0, r.width, r.height, false);
	}
}
