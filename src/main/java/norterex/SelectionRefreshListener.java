package norterex;

class SelectionRefreshListener implements ProjectListener {
	final ProjectWindow owner;

	SelectionRefreshListener(ProjectWindow owner) {
		this.owner = owner;
	}

	/**
	 * Refreshes only when the changed item is the window's current clone; other selections are
	 * ignored.
	 */
	public void onSelectionChanged(CloneHolder s) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (s != owner.getCurrentClone()) {
			return;
		}
		owner.workspace.refresh();
		owner.notifier.fire();
	}

	public void projectAdded(ProjectTreeItem o) {
		// Fails with ClassCastException if the added item is not a CloneHolder.
		onSelectionChanged((CloneHolder) o);
	}

	public void changed() {
	}
}
