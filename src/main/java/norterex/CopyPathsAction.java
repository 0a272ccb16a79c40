package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the absolute path of the selected location to the clipboard; enabled while the
 * repository's root directory exists.
 */
final class CopyPathsAction extends UiAction {
	@NotNull
	private final ProjectContext paths;
	@NotNull
	private final ProjectContext repository;

	CopyPathsAction(@NotNull ProjectContext paths, @NotNull ProjectContext repository) {
		this.paths = paths;
		this.repository = repository;
	}

	@Override
	protected boolean isEnabled() {
		// The action is disabled while the repository root is not an existing directory.
		return super.isEnabled() && repository.getRootDirectory().isDirectory();
	}

	@Override
	protected void execute() {
		// The root is read on each run, so the copy always follows the current root.
		File directory = paths.getRootDirectory();
		// Display.getCurrent is null off the UI thread, so this has to run on it.
		UiUtils.copyToClipboard(directory.getAbsolutePath(), Display.getCurrent());
	}
}
