package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the application menu's action that shows the log of a repository the user chooses.
 */
final class LogActionFactory
{
	private LogActionFactory()
	{
	}

	@NotNull
	public static UiAction create(@NotNull final ApplicationContext context, @NotNull final Context item)
	{
		// The item is captured here, so every run of the action shows the same context.
		return new UiAction()
		{
			@Override
			protected void execute()
			{
				// The history view asks for the location and opens its log.
				context.getHistoryView().show(item);
			}
		};
	}
}
