package norterex;

class WaitStateListener implements BusyListener {
	final ProjectWindow owner;

	WaitStateListener(ProjectWindow owner) {
		this.owner = owner;
	}

	public void onShowWait() {
		Profiler.checkThread();
		// Show and hide must alternate; a second show while already busy fails this check.
		Guard.require(!owner.viewState.isBusy());
		owner.viewState.setBusy(true);
		owner.progress.show("Please wait");
	}

	public void onHideWait() {
		Profiler.checkThread();
		Guard.require(owner.viewState.isBusy());
		owner.progress.hide();
		// While the repo view context still has pending work, the busy flag stays set even though
		// progress is hidden.
		if (owner.getRepoViewContext().hasPendingWork()) {
			return;
		}
		owner.viewState.setBusy(false);
	}
}
