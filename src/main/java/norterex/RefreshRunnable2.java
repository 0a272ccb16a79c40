package norterex;

class RefreshRunnable2 implements Runnable {
	final ChangesViewModel owner;

	RefreshRunnable2(ChangesViewModel changesViewModel) {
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
