package norterex;

import org.jetbrains.annotations.NotNull;

final class ErrorDialogTask implements Runnable
{
	final String title;
	final String message;
	final String details;
	final boolean warn;
	final @NotNull Context parent;

	ErrorDialogTask(String title, String message, String details, boolean warn, @NotNull Context parent) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.warn = warn;
		this.parent = parent;
	}

	public void run()
	{
		// The value of openConfirm is ignored, because this dialog only informs.
		CheckBoxPage.create(title, message, details, warn, parent).openConfirm();
	}
}
