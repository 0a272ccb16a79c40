package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gives every action id that is not excluded and not yet bound a hidden, disabled placeholder.
 */
class RepositoryItemListener extends MenuNodeVisitor
{
	private final Set seen;
	final MenuStructureBuilder workspace;
	final MenuModel menu;
	final ActionMenuController owner;

	RepositoryItemListener(ActionMenuController owner, MenuStructureBuilder workspace, MenuModel menu)
	{
		this.owner = owner;

		this.workspace = workspace;
		this.menu = menu;
		// The excluded set is taken once at construction; later changes to the workspace are seen
		// only if that set is live.
		this.seen = workspace.getDisabledCommandIds();
	}

	@Override
	protected void visitAction(final @NotNull ActionId actionId)
	{

		if (!this.seen.contains(actionId))
		{
			// Actions already set by the controller are kept; only gaps are filled.
			if (this.menu.getActions().findAction(actionId) == null)
			{
				final UiAction task = new DisabledTask(this);
				task.hide();
				this.menu.setAction(actionId, task);
			}
		}
	}
}
