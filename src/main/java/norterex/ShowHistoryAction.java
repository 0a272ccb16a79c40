package norterex;

/**
 * Shows the history view for the context captured when the menu was built.
 */
class ShowHistoryAction extends UiAction
{
	final Context item;
	final ActionMenuController owner;

	/** The model of the Git window whose menu holds the action; null in the application menu. */
	final ChangesViewModel model;

	ShowHistoryAction(ActionMenuController owner, Context item)
	{
		this.owner = owner;
		this.item = item;
		this.model = null;
	}

	/**
	 * The action of a Git window's menu, which shows the history over the window.
	 */
	ShowHistoryAction(ChangesViewModel model, ActionContext scope)
	{
		this.owner = null;
		this.item = scope.getContext();
		this.model = model;
	}

	@Override
	protected void execute()
	{
		HistoryOpener history = this.owner != null ? this.owner.context.getHistoryView() : this.model.getHistoryView();
		history.show(this.item);
	}
}
