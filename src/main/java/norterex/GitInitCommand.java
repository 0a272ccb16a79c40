package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs "git init" in a directory with the given git executable.
 */
public final class GitInitCommand {

	private final File executable;
	private final File directory;

	public GitInitCommand(@NotNull final File executable, @NotNull final File directory) {
		this.executable = executable;
		this.directory = directory;
	}

	/**
	 * Fails with the last line that git wrote to its error stream when git exits with a nonzero
	 * code or cannot be started.
	 */
	public void run(final ProgressSink progress) throws OperationException {
		final List<String> arguments = new ArrayList<String>();
		arguments.add("init");
		try {
			// Runs with no extra environment; the runner returns only after git has exited.
			final GitCommandRunner runner = new GitCommandRunner(executable, directory, arguments);
			if (runner.getExitCode() != 0) {
				// Trimmed first so a trailing newline leaves no empty last line, e.g.
				// "hint\nfatal: x\n" gives "fatal: x".
				final String error = runner.getError().trim();
				final int pos = error.lastIndexOf('\n');
				throw new OperationException("Could not initialize '" + directory.getAbsolutePath() + "': " + (pos == -1 ? error : error.substring(pos + 1)));
			}
		}
		catch (IOException e) {
			throw new OperationException("Could not run '" + executable.getPath() + "': " + e.getMessage());
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored before the interruption becomes an
			// OperationException.
			Thread.currentThread().interrupt();
			throw new OperationException("Initializing '" + directory.getAbsolutePath() + "' was interrupted.");
		}
	}
}
