package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolItemSelectionAdapter extends SelectionAdapter {
	final DockItem action;
	final ToolItemMenuBinder binder;

	ToolItemSelectionAdapter(ToolItemMenuBinder binder, DockItem action) {
		super();
		this.binder = binder;
		this.action = action;
	}

	/**
	 * The binder reference is kept but only the dock item is used on selection.
	 */
	public void widgetSelected(SelectionEvent event) {
		action.activate();
	}
}
