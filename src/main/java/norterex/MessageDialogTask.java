package norterex;

import org.jetbrains.annotations.NotNull;

final class MessageDialogTask implements Runnable
{
	final LabeledRefreshable callback;
	final String title;
	final boolean warn;
	final @NotNull Context parent;
	final String message;
	final String details;

	MessageDialogTask(LabeledRefreshable callback, String title, String message, String details, boolean warn, @NotNull Context parent) {
		this.callback = callback;
		this.title = title;
		this.message = message;
		this.details = details;
		this.warn = warn;
		this.parent = parent;
	}

	public void run()
	{
		String label = null;

		if (callback != null)
			label = callback.getLabel();

		// The label is null when no callback was given.
		CheckBoxPage dialog = CheckBoxPage.createWithCheckBox(title, message, details, label, warn, parent);
		dialog.openConfirm();

		// Refreshes whenever the box is ticked, whichever button closed the dialog, unlike
		// ConfirmDialogTask.
		if (callback != null && dialog.isChecked()) {
			callback.refresh();
		}
	}
}
