package norterex;

/**
 * Notifies the owner's editor that the cursor moved.
 */
class RefreshTask5 implements Runnable {
	final TopPixelScheduler owner;

	RefreshTask5(final TopPixelScheduler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.editor.notifyCursorMoved();
	}
}
