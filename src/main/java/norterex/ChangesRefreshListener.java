package norterex;

class ChangesRefreshListener implements FocusChangeListener {
	final ChangesViewModel owner;

	ChangesRefreshListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	/**
	 * Any focus change recomputes the whole model.
	 */
	public void onFocusChange() {
		this.owner.refresh();
	}
}
