package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Remembers which of the given controls had the focus last.
 */
public final class FocusTracker {
	private final Control first;
	Control lastFocused;

public FocusTracker(@NotNull Control... controls) {
	// The first control is the fallback until any control gains focus. An empty argument array
	// throws.
	first=Guard.requireNonNull(controls[0]);
	for (Control c : controls) {
		c.addFocusListener(new FocusRecorder(this, c));
		}
	}

@NotNull
public Control getActiveControl() {
	if (lastFocused==null) {
		return first;
		}
	return lastFocused;
	}
}
