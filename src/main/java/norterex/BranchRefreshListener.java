package norterex;

class BranchRefreshListener implements TableChangeListener {
	final ChangesViewModel owner;

	BranchRefreshListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	/**
	 * Stash source changes trigger an immediate refresh.
	 */
	public void onRepositoryChanged() {
		this.owner.refresh();
	}
	public void changed() {
		onRepositoryChanged();
	}
}
