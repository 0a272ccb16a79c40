package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A user name with its password, as an SVN login asks for them.
 */
public final class SimpleCredentials {
	private final String userName;
	private final String password;

	public SimpleCredentials(@NotNull String userName, String password) {
		this.userName = userName;
		// The password may be null; only the user name is marked not null.
		this.password = password;
	}

	@NotNull
	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
