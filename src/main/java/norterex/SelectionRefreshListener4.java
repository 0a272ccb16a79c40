package norterex;

class SelectionRefreshListener4 implements RefreshListener
{

	final RebasePageLoader loader;

	SelectionRefreshListener4(RebasePageLoader rebasepageloader)
	{
		loader = rebasepageloader;
	}

	public void onRefresh()
	{
		// Runs on every model refresh, recomputing which listed commits lie outside HEAD.
		loader.page.computeSelected();
	}
}
