package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Texts of the registration: the register menu item, the purchase links and the errors of saving
 * a license file.
 */
public final class RegisterMessages {

	/**
	 * Holds static texts only and is never instantiated.
	 */
	private RegisterMessages() {
	}

	@NotNull
	public static String getRegisterButtonText() {
		return "Register...";
	}

	@NotNull
	public static String getEnterDataMessage() {
		return "Enter your license data to register this installation.";
	}

	/**
	 * The label of a purchase link: an update purchase for a license that does not cover this
	 * version, a new license otherwise.
	 */
	@NotNull
	public static String getPurchaseLabel(boolean update) {
		// True gives "Purchase Update", false "Purchase License".
		return update ? "Purchase Update" : "Purchase License";
	}

	@NotNull
	public static String getRegisterErrorMessage() {
		return "The license file could not be saved.";
	}

	@NotNull
	public static String getDetailsMessage(@Nullable String details) {
		// Null details give a generic text instead of "Error details: null".
		return details == null ? "An unknown error occurred." : "Error details: " + details;
	}
}
