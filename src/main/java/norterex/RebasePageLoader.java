package norterex;

class RebasePageLoader
		implements Runnable
{

	final RebaseCommitPage page;

	RebasePageLoader(RebaseCommitPage rebasecommitpage)
	{
		page = rebasecommitpage;
	}

	/**
	 * Registers the listeners, then performs the first load.
	 */
	public void run()
	{
		CommitFilterView commitfilterview = page.getCommitModel();
		commitfilterview.addRefreshListener(new RebaseCommitsRefreshListener(this));
		commitfilterview.addChangeListener(new CommitsChangeListener(this));
		if (page.modeButtons != null)
		{
			page.modeButtons.addChangeListener(new ModeChangeListener(this));
		}
		// Must be set before computeSelected, whose result refreshCommits checks for emptiness.
		page.headCommit = Guard.requireNonNull(page.repository.getHeadId());
		page.getCommitList().setSelectedRef(page.headCommit);
		page.computeSelected();
		page.refreshCommits();
		page.updateState();
		// Set last, so errors raised during this first load stay without text.
		page.initialized = true;
	}
}
