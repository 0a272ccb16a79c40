package norterex;

/**
 * Notifies the owner's editor that the cursor moved.
 */
class CursorMovedNotifyTask implements Runnable {
	final TopPixelScheduler owner;

	CursorMovedNotifyTask(final TopPixelScheduler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The owner's editor is read when the task runs, not when the task is made.
		this.owner.editor.notifyCursorMoved();
	}
}
