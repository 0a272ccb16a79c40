package norterex;

import java.io.File;

/**
 * Holds the configured git executable and whether the own SSH client is used; only gitExe is
 * written back, while useOwnSshClient is read but never written.
 */
public final class GitSettings implements Persistable {
	private File gitExe;
	private boolean useOwnSshClient;

	public File getGitExe() {
		return gitExe;
	}

	public void setGitExe(File file) {
		// Setting an equal file returns early so repository settings are not marked changed
		// without a real change.
		if (Equality.equal(gitExe, file)) {
			return;
		}
		gitExe = file;
		RepositorySettings.markChanged();
	}

	public boolean isUseOwnSshClient() {
		return useOwnSshClient;
	}

	public void writeTo(PropertyWriter output) {
		if (output == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		PreferenceUtils.putFile(output, "gitExe", gitExe);
	}

	public void readFrom(PropertyReader input) throws StorageException {
		if (input == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Missing keys keep the current field values, so defaults come from the fields.
		gitExe = PreferenceUtils.getFile(input, "gitExe", gitExe);
		useOwnSshClient = input.readBoolean("useOwnSshClient", useOwnSshClient);
	}
}
