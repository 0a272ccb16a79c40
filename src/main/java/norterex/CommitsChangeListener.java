package norterex;

class CommitsChangeListener implements TableChangeListener
{

	final RebasePageLoader loader;

	CommitsChangeListener(RebasePageLoader rebasepageloader)
	{
		loader = rebasepageloader;
	}

	public void onChange()
	{
		// Recomputes the selection, then re-syncs the mode field with the selected ref.
		loader.page.refreshCommits();
		loader.page.updateRangeControls();
	}

	public void changed()
	{
		onChange();
	}
}
