package norterex;

class RepositoryRefreshListener implements TableChangeListener {
	final ChangesViewModel owner;

	RepositoryRefreshListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	/**
	 * Recomputes immediately on the caller's thread.
	 */
	public void onRepositoryChanged() {
		this.owner.refresh();
	}
	public void changed() {
		onRepositoryChanged();
	}
}
