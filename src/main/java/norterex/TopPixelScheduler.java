package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Like {@link TopPixelListener} but defers the notification through a {@link DelayedRunner}.
 */
class TopPixelScheduler implements Listener {
	private final DelayedRunner scrollQueue;
	final AbstractTextView editor;

TopPixelScheduler(AbstractTextView editor) {
	this.editor=editor;
	this.scrollQueue=new DelayedRunner(0);
	}

@Override
public void handleEvent(Event event) {
	int topPixel=editor.styledText.getTopPixel();
	if (editor.lastTopPixel!=topPixel) {
		editor.lastTopPixel=topPixel;
		// lastTopPixel is updated right away, so repeated events for the same position schedule
		// nothing further.
		scrollQueue.schedule(()-> {
			editor.notifyCursorMoved();
			});
		}
	}
}
