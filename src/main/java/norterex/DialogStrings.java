package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Texts shared by the dialogs: button labels, titles and the messages of the directory chooser and
 * the proxy preferences.
 */
public final class DialogStrings {

	/**
	 * Appended to labels whose action opens a dialog, and to truncated texts.
	 */
	public static final String ellipsis = "...";

	/**
	 * Only static texts are held here, so the class is never instantiated.
	 */
	private DialogStrings() {
	}

	@NotNull
	public static String appendEllipsis(String text) {
		// A null text yields "null..." through string concatenation.
		return text + ellipsis;
	}

	/**
	 * Used for progress texts, which end with a space before the ellipsis.
	 */
	@NotNull
	public static String appendSpacedEllipsis(String text) {
		// Example: "Loading" becomes "Loading ...", with the space that appendEllipsis leaves out.
		return text + " " + ellipsis;
	}

	public static String getOkText() {
		return "OK";
	}

	public static String getCancelText() {
		return "Cancel";
	}

	public static String getCloseText() {
		return "Close";
	}

	public static String getRetryText() {
		return "Retry";
	}

	public static String getSelectText() {
		return "Select";
	}

	public static String getDeleteButtonText() {
		return "Delete";
	}

	public static String getEditButtonText() {
		// Edit opens a dialog, so its label is "Edit..."; the other button labels carry no
		// ellipsis.
		return appendEllipsis("Edit");
	}

	public static String getCreateButtonText() {
		return "Create";
	}

	public static String getOverwriteButtonText() {
		return "Overwrite";
	}

	public static String getMoveUpButtonText() {
		return "Move Up";
	}

	public static String getMoveDownButtonText() {
		return "Move Down";
	}

	public static String getMakeDefaultText() {
		return "Make Default";
	}

	public static String getAddTitle() {
		return "Add";
	}

	public static String getEditTitle() {
		return "Edit";
	}

	public static String getPreviousText() {
		return "< Back";
	}

	public static String getNextText() {
		return "Next >";
	}

	public static String getFinishText() {
		return "Finish";
	}

	public static String getWizardStepsText() {
		return "Steps";
	}

	public static String getColumnSelectionTitle() {
		return "Table Columns";
	}

	public static String getConnectionFailedTitle() {
		return "Connection Failed";
	}

	public static String saveLabel() {
		return "Save";
	}

	public static String saveDescription() {
		return "Saves the changes";
	}

	public static String saveButtonText() {
		return "Save";
	}

	// Directory chooser

	public static String getDirectoryChooserTitle() {
		return "Select Directory";
	}

	public static String getDirectoryChooserHome() {
		return "Home";
	}

	public static String getDirectoryChooserRefresh() {
		return "Refresh";
	}

	public static String getShowHiddenDirectoriesText() {
		return "Show Hidden Directories";
	}

	public static String getComputerText() {
		return "Computer";
	}

	public static String getCreateDirectoryTitle() {
		return "Create Directory";
	}

	public static String getCreateDirectoryNameLabel() {
		return "Name:";
	}

	public static String getCreateDirectoryMessage(@NotNull File directory) {
		// The absolute path is shown, so a relative file appears in full rather than as it was
		// given.
		return "The directory '" + directory.getAbsolutePath() + "' does not exist. Do you want to create it?";
	}

	public static String getCreateDirectoryInfo() {
		return "The directory and all missing parent directories will be created.";
	}

	public static String getCouldNotCreateDirectoryMessage(@NotNull File directory) {
		// The path is absolute here too, so both directory messages name the same full path.
		return "The directory '" + directory.getAbsolutePath() + "' could not be created.";
	}

	public static String getCouldNotCreateDirectoryInfo() {
		return "Please check whether you have write access to the parent directory.";
	}

	public static String getDirectorySpecifiedText() {
		return "A directory has been specified.";
	}

	public static String getDirectorySpecifiedInfo() {
		return "Please specify a file instead.";
	}

	public static String getOverwriteFileMessage(@NotNull File file) {
		// The file is named by its absolute path, like the directory messages.
		return "The file '" + file.getAbsolutePath() + "' already exists. Do you want to overwrite it?";
	}

	public static String getOverwriteFileInfo() {
		return "The existing file's content will be lost.";
	}

	// Proxy preferences

	public static String getNoProxyText() {
		return "No proxy";
	}

	public static String getAutoDetectText() {
		return "Use system proxy settings";
	}

	public static String getFollowingProxyText() {
		return "Use following proxy:";
	}

	public static String getProxyHostText() {
		return "Host:";
	}

	public static String getProxyPortText() {
		return "Port:";
	}

	public static String getProxyAuthRequiredText() {
		return "Proxy requires authentication";
	}

	public static String getProxyUsernameText() {
		return "User name:";
	}

	public static String getProxyPasswordText() {
		return "Password:";
	}

	public static String getInvalidHostWarning() {
		return "Please enter the proxy host.";
	}

	public static String getEmptyUsernameWarning() {
		return "Please enter the user name for the proxy.";
	}

	public static String getPlainTextPasswordWarning(String name) {
		// The name goes in unquoted between "the" and "settings".
		return "The proxy password will be stored as plain text in the " + name + " settings.";
	}
	// Field validation

	public static String getValueOutOfRangeMessage(String label, String min, String max) {
		// The bounds arrive as preformatted strings and appear as given: "Size", "1" and "10" give
		// "The value of 'Size' must be between 1 and 10."
		return "The value of '" + label + "' must be between " + min + " and " + max + ".";
	}

	public static String getInvalidValueMessage(String label) {
		return "The value of '" + label + "' is invalid.";
	}

	public static String getTextEmptyMessage(String label) {
		return "Please enter a value for '" + label + "'.";
	}

	public static String conflictLabel() {
		return "Conflict";
	}

	public static String resetLabel() {
		return "Reset to Defaults";
	}
}
