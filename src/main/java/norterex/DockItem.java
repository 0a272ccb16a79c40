package norterex;

/**
 * The menu entry of a docked view: choosing it activates the view, that is runs the action when it
 * is enabled.
 */
class DockItem extends UiAction {

	DockItem(String name) {
		super(name);
	}

	/**
	 * Brings the docked view to the front.
	 */
	public void activate() {
		// Runs the action, which does something only while it is enabled.
		run();
	}
}
