package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the dialogs of an operation on behalf of its helper. The message dialogs themselves are
 * shown through ConflictChecker.
 */
public interface Dialogs {

	/**
	 * Tells the user that a password has been set for the user at the location. The password
	 * itself is not shown.
	 */
	static void showPasswordDialog(String location, String userName, String password, boolean isWarning, @NotNull Context context) {
		// A null or empty password counts as cleared and any other value as set; the password
		// itself never enters the text.
		String text = password == null || password.isEmpty()
				? "The password for '" + userName + "' has been cleared."
				: "The password for '" + userName + "' has been set.";
		ConflictChecker.showWithParent("Password", text, location, isWarning, context);
	}
}
