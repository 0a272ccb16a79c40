package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a job may use to reach repositories: the Git installation and where the Subversion access
 * gets its credentials from.
 */
public final class AccessLevel {
	@NotNull private final RepositorySettings gitExecutable;
	@NotNull private final ConfigScope svnAccess;

	/**
	 * Both parts are required and a null one is rejected here, so neither getter ever returns
	 * null.
	 */
	public AccessLevel(@NotNull RepositorySettings gitExecutable, @NotNull ConfigScope svnAccess) {
		if (gitExecutable == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (svnAccess == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.gitExecutable = gitExecutable;
		this.svnAccess = svnAccess;
	}

	/**
	 * The Git installation, with the file system that knows it.
	 */
	@NotNull
	public RepositorySettings getGitExecutable() {
		return gitExecutable;
	}

	@NotNull
	public ConfigScope getSvnAccess() {
		return svnAccess;
	}
}
