package norterex;

/**
 * Shows the blame view for the context captured when the menu was built.
 */
class ShowBlameAction extends UiAction
{
	final Context item;
	final ActionMenuController owner;

	ShowBlameAction(ActionMenuController owner, Context item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	protected void execute()
	{
		this.owner.context.getBlameView().show(this.item);
	}

}
