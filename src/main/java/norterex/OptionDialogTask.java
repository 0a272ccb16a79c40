package norterex;

import org.jetbrains.annotations.NotNull;

final class OptionDialogTask implements Runnable
{
	final String title;
	final String message;
	final String details;
	final String footer;
	final String extra;
	final boolean warn;
	final boolean allowCancel;
	final @NotNull Context parent;
	final int[] result;

	OptionDialogTask(String title, String message, String details, String footer, String extra, boolean warn, boolean allowCancel, @NotNull Context parent, int[] result) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.footer = footer;
		this.extra = extra;
		this.warn = warn;
		this.allowCancel = allowCancel;
		this.parent = parent;
		this.result = result;
	}

	public void run()
	{
		PageHandle dialog = TwoChoicePage.create(title, message, details, footer, extra, warn, allowCancel, parent);
		result[0] = dialog.open();

		// The answer is logged only for dialogs that offer a cancel button.
		if (allowCancel) {
			Log.get("q.dialogs").info("Show (warn): " + title + " - " + message + "=" + result[0]);
		}

		// Any value other than 8 or 4, such as 0 or 2, becomes -1.
		if (result[0] != 8 && result[0] != 4)
			result[0] = -1;
	}
}
