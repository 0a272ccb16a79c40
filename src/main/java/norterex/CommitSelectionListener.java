package norterex;

/**
 * Follows the refs selected in the commit list of a rebase page: the range controls follow whether
 * a ref is selected, and the commits to rebase are computed again.
 */
final class CommitSelectionListener implements ValueListener {
	final RebaseCommitPage page;
	final boolean expandAll;

	CommitSelectionListener(RebaseCommitPage page, boolean expandAll) {
		this.page = page;
		this.expandAll = expandAll;
	}

	/**
	 * The value is not read; every notice updates the range controls and then computes the commits
	 * again.
	 */
	public void onValue(Object value) {
		page.updateRangeControls();
		page.refreshCommits();
	}
}
