package norterex;

import org.jetbrains.annotations.NotNull;

final class WarningDialogTask implements Runnable
{
	final String title;
	final boolean warn;
	final DetailsInfo dialogImage;
	final @NotNull Context parent;
	final String message;
	final String details;

	WarningDialogTask(String title, String message, String details, boolean warn, DetailsInfo dialogImage, @NotNull Context parent) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.warn = warn;
		this.dialogImage = dialogImage;
		this.parent = parent;
	}

	public void run()
	{
	    // dialogImage is null when called through showWithParent. The result of openConfirm is
	    // ignored.
	    CheckBoxPage.createWithDetails(title, message, details, warn, dialogImage, parent).openConfirm();
	}
}
