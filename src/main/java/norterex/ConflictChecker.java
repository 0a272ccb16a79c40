package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that run dialogs through runInSwtThread. Each result is read as soon as that
 * call returns.
 */
public final class ConflictChecker
{
	/** Images returned by #getImages */
	private static List images;

	public static Image[] getImages()
	{
		// Returns a new array each time. It is empty when setImages has never been called.
		return images != null ? (Image[]) images.toArray(new Image[images.size()]) : new Image[0];
	}

	public static void setImages(@NotNull List imageList) {
		// The list is copied, so later changes to the caller's list do not alter the images.
		images = new ArrayList(imageList);
	}

	/**
	 * Shows a confirmation dialog on the UI thread and returns whether it was confirmed.
	 */
	public static boolean confirm(String title, String text, String details, String labelText, boolean isWarning, @NotNull Context parent)
	{
		return confirm(title, text, details, labelText, isWarning, parent, null);
	}

	/**
	 * A confirmation dialog titled with the text of the given window.
	 */
	public static boolean confirm(@NotNull Shell titleSource, String text, String details, String labelText, boolean isWarning, @NotNull Context parent)
	{
		return confirm(titleSource.getText(), text, details, labelText, isWarning, parent);
	}

	/**
	 * The callback supplies the check box label and is refreshed if the dialog
	 * was confirmed with the check box selected.
	 */
	public static boolean confirm(String title, String text, String details, String labelText, boolean isWarning, @NotNull Context parent, LabeledRefreshable callback)
	{
		// The one-element array lets the task hand the answer back. It stays false if the task
		// never writes it.
		boolean[] result = new boolean[1];
		Fonts.runInSwtThread(new ConfirmDialogTask(callback, title, text, details, labelText, isWarning, parent, result));
		return result[0];
	}

	/**
	 * Shows an error dialog.
	 */
	public static void showError(String title, String text, String details, boolean isWarning, @NotNull Context parent)
	{
		// Logged on the caller's thread, before the task is handed over.
		Log.get("q.dialogs").info("Show (error): " + title + " - " + text);
		Fonts.runInSwtThread(new ErrorDialogTask(title, text, details, isWarning, parent));
	}

	public static void showErrorDefault(String title, String message, String details, boolean isWarning, @NotNull Context parentProvider) {
		// Same as show, but without a check-box callback.
		show(title, message, details, isWarning, parentProvider, null);
	}

	public static void show(String title, String text, String details, boolean isWarning, @NotNull Context provider, LabeledRefreshable callback)
	{
		Log.get("q.dialogs").info("Show: " + title + " - " + text);
		Fonts.runInSwtThread(new MessageDialogTask(callback, title, text, details, isWarning, provider));
	}

	public static void showWithParent(@NotNull String title, @NotNull String text, String details, boolean isWarning, @NotNull Context parentProvider)
	{
		// Same as showWarning, but without a details pane.
		showWarning(title, text, details, isWarning, null, parentProvider);
	}

	/**
	 * Shows a warning without a details pane.
	 */
	public static void showWarning(@NotNull String title, @NotNull String text, String details, boolean isWarning, @NotNull Context parent)
	{
		showWarning(title, text, details, isWarning, null, parent);
	}

	public static void showWarning(@NotNull String title, @NotNull String text, String details, boolean isWarning, DetailsInfo pane, @NotNull Context parent)
	{
		Log.get("q.dialogs").info("Show (warn): " + title + " - " + text);
		Fonts.runInSwtThread(new WarningDialogTask(title, text, details, isWarning, pane, parent));
	}

	/**
	 * Shows an error whose details hold links; a link the user picks is handed to linkHandler.
	 */
	public static void showErrorDialog(@NotNull String title, @NotNull String text, String details, boolean isWarning, final ClipboardHandler linkHandler, @NotNull Context parent)
	{
		showWarning(title, text, details, isWarning, linkHandler == null ? null : new DetailsInfo() {
			public void onTitleChanged(String link) {
				linkHandler.copyToClipboard(link);
			}
		}, parent);
	}

	/**
	 * Returns true, after telling the user why, when the root is in the middle of a merge, rebase
	 * or cherry-pick or has unresolved conflicts, so no other operation may start on the scope.
	 */
	public static boolean assertNotInOperation(@NotNull ProjectRoot root, @NotNull Object scope, boolean isWarning, @NotNull ActionEnvironment environment)
	{
		GitOperationState state = root.getType();
		String problem;
		if (state != GitOperationState.NORMAL)
			problem = "The repository is in the state '" + state.getLabel() + "'.";
		else if (root.hasConflicts())
			problem = "The repository has unresolved conflicts.";
		else
			return false;
		showError("Operation not possible", problem, "Finish or abort the operation in progress first.", isWarning, environment.getContext());
		return true;
	}

	/**
	 * Shows a choice dialog; returns 8 or 4 for the chosen button, otherwise -1.
	 */
	public static int choose(String title, String message, String detailsText, String labelText, String details, boolean isCancelButton, @NotNull Context provider)
	{
		// Always passes true for isWarning.
		return choose(title, message, detailsText, labelText, details, true, isCancelButton, provider);
	}

	/**
	 * A choice dialog titled with the text of the given window.
	 */
	public static int choose(@NotNull Shell titleSource, String message, String detailsText, String labelText, String details, boolean isCancelButton, @NotNull Context provider)
	{
		return choose(titleSource.getText(), message, detailsText, labelText, details, isCancelButton, provider);
	}

	/**
	 * Asks the user to choose between two answers, with a Cancel button beside them; returns 8 for
	 * the first answer, 4 for the second and -1 when cancelled, as choose does.
	 */
	public static int confirm(String title, String text, String details, String firstAnswer, String secondAnswer, boolean isWarning, @NotNull Context parent)
	{
		return choose(title, text, details, firstAnswer, secondAnswer, isWarning, true, parent);
	}

	/**
	 * A confirm dialog titled with the text of the given window.
	 */
	public static int confirm(@NotNull Shell titleSource, String text, String details, String firstAnswer, String secondAnswer, boolean isWarning, @NotNull Context parent)
	{
		return confirm(titleSource.getText(), text, details, firstAnswer, secondAnswer, isWarning, parent);
	}

	public static int choose(String title, String mainText, String details, String subText, String choiceText, boolean isWarning, boolean isCancelButton, @NotNull Context parentProvider)
	{
		// Stays 0 if the task does not run. OptionDialogTask maps every value except 8 and 4 to
		// -1.
		int[] result = new int[1];
		Fonts.runInSwtThread(new OptionDialogTask(title, mainText, details, subText, choiceText, isWarning, isCancelButton, parentProvider, result));
		return result[0];
	}

	public static int choose(String title, String mainText, String details, String[] options, int defSel, @NotNull Context parentProvider)
	{
		int[] result = new int[1];
		// The value written by ChoiceDialogTask is returned unchanged.
		Fonts.runInSwtThread(new ChoiceDialogTask(title, mainText, details, options, defSel, parentProvider, result));
		return result[0];
	}
}
