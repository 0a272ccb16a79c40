package norterex;

class CountsUpdater implements Performable {
	final FocusManager selector;
	final ProjectWindow owner;

	CountsUpdater(ProjectWindow owner, FocusManager selector) {
		this.owner = owner;
		this.selector = selector;
	}

	public void perform() {
		// Only the active view's count is passed on; the other one is reported as 0, e.g. "files"
		// with 7 files gives (0, 7).
		String type = selector.getActiveName();
		owner.counts.setCounts("directories".equals(type) ? owner.viewState.getDirectoryState().getCount() : 0, "files".equals(type) ? owner.viewState.getFileState().getCount() : 0);
	}
}
