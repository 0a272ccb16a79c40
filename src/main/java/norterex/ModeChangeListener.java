package norterex;

class ModeChangeListener implements ControlChangeListener
{

	final RebasePageLoader loader;

	ModeChangeListener(RebasePageLoader rebasepageloader)
	{
		loader = rebasepageloader;
	}

	public void onChanged(BaseControl basecontrol)
	{
		if (basecontrol == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else
		{
			// Switching between single commit and range changes the end commit, so the selection
			// is recomputed.
			loader.page.refreshCommits();
			return;
		}
	}
}
