package norterex;

/**
 * Runs later on the UI thread and clears drop state only if no drop arrived first.
 */
class DropResetTask implements Runnable {
	final TreeDropTarget owner;

	DropResetTask(TreeDropTarget aOwner) {
		owner = aOwner;
	}

	@Override
	public void run() {
		// drop() already cleared dropPending and did the reset.
		if (!owner.dropPending) {
			// already handled by a drop
			return;
		}

		owner.dropPending = false;
		owner.view.setDropActive(false);
		owner.handler.onDragReset();
	}
}
