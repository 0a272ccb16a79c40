package norterex;

class ListRefreshListener implements ValueListener {
	final ChangesViewModel owner;

	ListRefreshListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	public void onListChanged(RefTreeSnapshot model) {
		this.owner.refresh();
	}

	public void onValue(Object value) {
		// The value must be a RefTreeSnapshot; it is only used as the refresh trigger.
		onListChanged((RefTreeSnapshot)value);
	}
}
