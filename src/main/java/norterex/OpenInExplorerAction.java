package norterex;

import java.io.File;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository's root directory in the system's file manager.
 */
final class OpenInExplorerAction extends UiAction {
	private static final LogSink LOG = LogManager.getLogSink("q.action");

	@NotNull
	private final ProjectContext repository;

	OpenInExplorerAction(@NotNull ProjectContext repository) {
		this.repository = repository;
	}

	@Override
	protected boolean isEnabled() {
		// A missing root, or one that is not a directory, disables the action.
		return super.isEnabled() && repository.getRootDirectory().isDirectory();
	}

	@Override
	protected void execute() {
		File directory = repository.getRootDirectory();
		// Program.launch reports failure by returning false, not by throwing; the failure is only
		// logged.
		if (!Program.launch(directory.getAbsolutePath())) {
			LOG.warn("Could not open " + directory + " in the file manager.");
		}
	}
}
