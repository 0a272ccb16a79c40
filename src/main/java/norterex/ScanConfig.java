package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository scanner works with: the repository, the root directory that paths are relative
 * to, the user's preferences, and whether the scan may look into sub-directories of the path.
 */
public final class ScanConfig {
	private final LocalGitRepository repository;
	private final File rootDirectory;
	private final UserPrefs userPrefs;
	private final boolean recursive;

	public ScanConfig(@NotNull LocalGitRepository repository, File rootDirectory, @NotNull UserPrefs userPrefs, boolean recursive) {
		this.repository = repository;
		this.rootDirectory = rootDirectory;
		this.userPrefs = userPrefs;
		this.recursive = recursive;
	}

	@NotNull
	public LocalGitRepository getRepository() {
		return repository;
	}

	public File getRootDirectory() {
		return rootDirectory;
	}

	@NotNull
	public UserPrefs getUserPrefs() {
		return userPrefs;
	}

	public boolean isRecursive() {
		return recursive;
	}
}
