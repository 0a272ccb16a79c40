package norterex;

/**
 * Sends a current-item notification to the listeners on the UI thread.
 */
class RunOnUiTask implements Runnable {

	final Object item;
	final ComparePreviewBase owner;

	RunOnUiTask(ComparePreviewBase owner, Object item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		this.owner.listeners.fire(this.item);
	}
}
