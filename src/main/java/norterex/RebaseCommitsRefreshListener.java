package norterex;

class RebaseCommitsRefreshListener implements RefreshListener
{

	/**
	 * The page of this loader holds the selection recomputed on refresh.
	 */
	final RebasePageLoader loader;

	RebaseCommitsRefreshListener(RebasePageLoader rebasepageloader)
	{
		loader = rebasepageloader;
	}

	public void onRefresh()
	{
		// Runs on every model refresh, recomputing which listed commits lie outside HEAD.
		loader.page.computeSelected();
	}
}
