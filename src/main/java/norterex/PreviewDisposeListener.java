package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Frees the preview font together with the preview text.
 */
class PreviewDisposeListener implements DisposeListener {
	final FontPreferencePanel panel;

PreviewDisposeListener(FontPreferencePanel panel) {
	this.panel=panel;
	}

@Override
public void widgetDisposed(DisposeEvent e) {
	// Don't forget to dispose our private font:
	panel.disposeFont();
	}
}
