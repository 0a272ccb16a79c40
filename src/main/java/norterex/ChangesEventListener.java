package norterex;

class ChangesEventListener implements TreeModelListener {
	final ChangesViewModel owner;

	ChangesEventListener(ChangesViewModel changesViewModel) {
		this.owner = changesViewModel;
	}

	/**
	 * Accepted but ignored; only dirty nodes and tree changes schedule a refresh.
	 */
	public void onEvent(VcsModel model) {
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	public void onDirty(WorkingTreeDirectory node) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Refresh is scheduled rather than run, so bursts of events do not refresh inline.
		owner.scheduleRefresh();
	}

	public void onEvent(TreeChangeEvent event) {
		if (event == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		owner.scheduleRefresh();
	}

	public void onEvent(VcsModel model, TreeRefreshToken token) {
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (token == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
	}

	public void onEvent(VcsNode item) {
		// The item must be a WorkingTreeDirectory or this throws ClassCastException.
		onDirty((WorkingTreeDirectory) item);
	}

	public void onRefresh(VcsNode item) {
		onEvent(item);
	}

	public void onChange(TreeChangeEvent event) {
		onEvent(event);
	}

	public void onEventWithArgs(VcsModel model, TreeRefreshToken token) {
		onEvent(model, token);
	}
}
