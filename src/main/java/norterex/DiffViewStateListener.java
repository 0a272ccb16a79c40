package norterex;

/**
 * Runs on every state change of either side: clears selections and links, lays out a pending
 * result and moves a pending focus.
 */
class DiffViewStateListener implements StateListener {

	final DiffView view;

	DiffViewStateListener(DiffView view) {
		this.view = view;
	}

	@Override
	public void onToggle(ScrollableView source, boolean force) {
		this.view.leftView.getSelectionModel().clear();
		this.view.rightView.getSelectionModel().clear();
		this.view.clearState();
		// A locked view ignores changes unless force is set.
		if (force || !this.view.locked) {
			if (this.view.pendingChange != null) {
				// A hidden view keeps the result and flags it until it is shown.
				if (this.view.view.getOuter().isVisible()) {
					this.view.showChange(this.view.pendingChange);
					this.view.pendingChange = null;
					this.view.changePending = false;
				} else {
					this.view.changePending = true;
				}
			} else {
				// Without a pending result, the shared scroll position follows the active side
				// again.
				this.view.updater.setNavigable(this.view.activeSupplier.getEditor());
			}
		}
		if (this.view.focusPending) {
			// Focus goes to the left view when it can take it, otherwise to the right view.
			if (this.view.leftView.isFocusable()) {
				this.view.leftView.setFocus();
			} else {
				this.view.rightView.setFocus();
			}
			this.view.focusPending = false;
		}
		this.view.layoutRefresher.refresh();
		this.view.updateState();
		this.view.finishUpdate();
	}
}
