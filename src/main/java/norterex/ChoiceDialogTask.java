package norterex;

final class ChoiceDialogTask implements Runnable
{
	final String title;
	final String message;
	final String hint;
	final String[] options;
	final int initialIndex;
	final Context parent;
	final int[] resultHolder;


	ChoiceDialogTask(String title, String message, String hint, String[] options, int initialIndex, Context parent, int[] resultHolder)
	{
		this.title = title;
		this.message = message;
		this.hint = hint;
		this.options = options;
		this.initialIndex = initialIndex;
		this.parent = parent;
		this.resultHolder = resultHolder;
	}


	public void run()
	{
		// Shows the choice page and waits for it to be closed before reading the result.
		PageHandle handle = ButtonListPage.create(title, message, hint, options, initialIndex, parent);

		resultHolder[0] = handle.getSelectedIndex();
		// Any index outside the options, such as a cancelled dialog, becomes -1.
		if (resultHolder[0] < 0 || resultHolder[0] >= options.length)
			resultHolder[0] = -1;
	}
}
