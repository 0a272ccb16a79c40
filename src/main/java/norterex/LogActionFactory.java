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
	public static Action3 create(@NotNull final ApplicationContext context, @NotNull final Context item)
	{
		return new Action3()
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
