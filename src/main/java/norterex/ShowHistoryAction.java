package norterex;

/**
 * Shows the history view for the context captured when the menu was built.
 */
class ShowHistoryAction extends Action3
{
	final Context item;
	final ActionMenuController owner;

	ShowHistoryAction(ActionMenuController owner, Context item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	protected void execute()
	{
		this.owner.context.getHistoryView().show(this.item);
	}
}
