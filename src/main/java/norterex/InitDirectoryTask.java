package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class InitDirectoryTask implements Operation {

	private final TaskResult result;
	private final File directory;

	private final GitEnvironment config;

	public InitDirectoryTask(@NotNull final File directory,
			@NotNull final GitEnvironment config, @NotNull final TaskResult result) {
		this.directory = directory;
		this.config = config;
		this.result = result;
	}

	@NotNull
	@Override
	public Set getDependencies() {
		@NotNull final Set result = Collections.emptySet();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	@NotNull
	@Override
	public TaskResult execute(@NotNull final Object parameters,
			@NotNull final Target progressBar,
			@NotNull final OperationRefresher context,
			@NotNull final ProgressReporter parentIndicator,
			@NotNull final Cancellable cancellationListener) throws OperationException {

		Log.info("Init " + directory);

		final LogRequest groupSshKeyPair =
				((RequestSource) parameters).request(new CacheDir(directory));

		try {
			// An existing directory is reused; otherwise it and any missing parents are created.
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new OperationException("Could not create directory '" + directory.getAbsolutePath() + "'.");
			}

			final GitInitCommand initDirectory = new GitInitCommand(config.getGitExecutable(), directory);

			initDirectory.run(progressBar.getProgress());
		}
		finally {
			groupSshKeyPair.release();
		}

		// The same result object given to the constructor is returned on success.
		return result;
	}
}
