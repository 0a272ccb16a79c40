package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Refreshes the diff layout whenever the panel's scroll area is resized.
 */
class PanelResizeAdapter extends ControlAdapter {

	final ComparePanel panel;

	PanelResizeAdapter(ComparePanel p) {
		this.panel = p;
	}

	@Override
	public void controlResized(ControlEvent event) {
		this.panel.view.layoutRefresher.refresh();
	}
}
