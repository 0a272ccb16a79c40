package norterex;

/**
 * Writes the confirmation into result[0] so that confirm can return it.
 */
final class ConfirmDialogTask implements Runnable
{
	final LabeledRefreshable callback;
	final String title;
	final String message;
	final String details;
	final String footer;
	final boolean warn;
	final Context parent;
	final boolean[] result;

	ConfirmDialogTask(LabeledRefreshable callback, String title, String message, String details, String footer, boolean warn, Context parent, boolean[] result) {
		this.callback = callback;
		this.title = title;
		this.message = message;
		this.details = details;
		this.footer = footer;
		this.warn = warn;
		this.parent = parent;
		this.result = result;
	}

	public void run()
	{
		// Without a callback no check-box label is passed to the dialog.
		String cbLabel = callback != null ? callback.getLabel() : null;
		OptionDialog dialog = new OptionDialog(title, message, details, footer, warn, cbLabel, parent);
		result[0] = dialog.openConfirm();
		LogSink log = Log.get("q.dialogs");
		// Warnings are logged at warn level and others at info. Both include the answer.
		if (warn)
			log.warn("Show: " + title + " - " + message + "=" + result[0]);
		else
			log.info("Show: " + title + " - " + message + "=" + result[0]);

		// The callback is refreshed only when the dialog was confirmed with the box ticked.
		if (result[0] && callback != null && dialog.isCheckBoxSelected())
			callback.refresh();
	}
}
