package norterex;

/**
 * Placeholder action that is never enabled and does nothing when run.
 */
class DisabledTask extends UiAction
{
	final RepositoryItemListener owner;

	DisabledTask(RepositoryItemListener owner)
	{
		this.owner = owner;
	}

	@Override
	protected boolean isEnabled()
	{
		return false;
	}

	@Override
	protected void execute()
	{
	}
}
