package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the master password pages and of the action that changes the master password.
 */
public final class PasswordStrings {

	/**
	 * Only static texts; no instances.
	 */
	private PasswordStrings() {
	}

	@NotNull
	public static String getName() {
		return "Master Password";
	}

	@NotNull
	public static String getMasterPasswordTitle() {
		return "Set Master Password";
	}

	@NotNull
	public static String getMasterPasswordDescription() {
		return "Choose a master password";
	}

	@NotNull
	public static String getMasterPasswordInfo() {
		// Shown when a master password is first chosen. It is asked once per session because the
		// store stays unlocked afterwards.
		return "Passwords and passphrases are stored encrypted with a master password, which you will be asked for once per session.";
	}

	@NotNull
	public static String getUseFollowingMasterPasswordLabel() {
		return "Use the following master password:";
	}

	@NotNull
	public static String getMasterPasswordLabel() {
		return "Master password:";
	}

	@NotNull
	public static String getRetypeAgainLabel() {
		return "Retype again:";
	}

	@NotNull
	public static String getNoMasterPasswordOption() {
		return "Don't use a master password";
	}

	/**
	 * Warns that without a master password the secrets stand readable in the given file.
	 */
	@NotNull
	public static String getNoMasterPasswordWarning(File storeFile) {
		// Without a file the warning names "the password file" in general.
		return "Passwords and passphrases will be stored in plain text in " + (storeFile != null ? storeFile.getAbsolutePath() : "the password file") + ". Everybody who can read this file can read them.";
	}

	@NotNull
	public static String getChangeMasterPasswordTitle() {
		return "Change Master Password";
	}

	@NotNull
	public static String getChangeMasterPasswordHtml() {
		// Menu text of the action; DialogStrings.appendEllipsis adds the ending to the title text.
		return DialogStrings.appendEllipsis("Change Master Password");
	}

	@NotNull
	public static String getChangeMasterPasswordDescription() {
		return "Changes or resets the master password that protects the stored passwords.";
	}
}
