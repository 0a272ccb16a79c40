package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes of the line color provider when the watched widget goes away.
 */
class DisposeNotifier implements DisposeListener {
	final LineColorProvider target;
	final AbstractTextView editor;

DisposeNotifier(AbstractTextView editor, LineColorProvider target) {
	this.editor=editor;
	this.target=target;
	}

@Override
public void widgetDisposed(DisposeEvent e) {
	target.reset();
	}
}
