package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A user name alone, as an SVN access without password asks for it.
 */
public final class UsernameCredentials {
	private final String userName;

	public UsernameCredentials(@NotNull String userName) {
		// The name is stored as given; it is annotated never to be null.
		this.userName = userName;
	}

	@NotNull
	public String getUserName() {
		return userName;
	}
}
