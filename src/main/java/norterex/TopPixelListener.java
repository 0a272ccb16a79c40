package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Is notified when {@link AbstractTextView#styledText} is scrolled and notifies if the top pixel changed.
 */
class TopPixelListener implements Listener {
	final AbstractTextView editor;

TopPixelListener(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void handleEvent(Event event) {
	int topPixel=editor.styledText.getTopPixel();
	// Only real scroll changes notify. lastTopPixel is shared with TopPixelScheduler.
	if (editor.lastTopPixel!=topPixel) {
		editor.lastTopPixel=topPixel;
		editor.notifyCursorMoved();
		}
	}
}
