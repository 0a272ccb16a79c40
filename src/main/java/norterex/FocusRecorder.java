package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Control;

class FocusRecorder extends FocusAdapter {
	final Control control;
	final FocusTracker tracker;

FocusRecorder(FocusTracker tracker, Control control) {
	this.tracker=tracker;
	this.control=control;
	}

@Override
public void focusGained(FocusEvent e) {
	// Focus loss does not reset lastFocused, so the last control to have focus stays active.
	tracker.lastFocused=control;
	}
}
