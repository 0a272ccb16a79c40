package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paint listener that runs a load deferred while the preview was hidden.
 */
class ActivateHandler implements Listener {

	final ToolBarComposite host;

	ActivateHandler(ToolBarComposite host) {
		this.host = host;
	}

	@Override
	public void handleEvent(Event event) {
		// Runs only once per hide, because hidden is cleared before the load starts.
		if (!this.host.owner.hidden) {
			return;
		}
		this.host.owner.hidden = false;
		this.host.owner.moveToChange(ScrollTarget.TO_FIRST_CHANGE);
	}
}
