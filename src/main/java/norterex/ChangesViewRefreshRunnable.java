package norterex;

/**
 * A refresh of the changes view model that is queued to run later.
 */
class ChangesViewRefreshRunnable implements Runnable {
	final ChangesViewModel owner;

	ChangesViewRefreshRunnable(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	public void run() {
		// Skips the queued refresh if the tree control was disposed before it ran.
		if (this.owner.repository.getModelRoot().getTreeControl().isDisposed()) {
			return;
		}
		this.owner.refresh();
	}
}
