package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Warns that a submodule's core.worktree setting points somewhere else than the submodule's own
 * directory, so that Git commands run in the submodule work on another tree.
 */
final class SubmoduleWorkTreeWarning extends Notification {

	final VfsPath location;
	final File worktreeDir;

	SubmoduleWorkTreeWarning(final String key, final String substitutionKey,
			final String message, final Severity severity, final ReportContext reportContext,
			final boolean failOnCommands, final VfsPath location, final File worktreeDir) {
		// The location and worktreeDir are kept only for the message below.
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
		this.worktreeDir = worktreeDir;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		// Enforces the @NotNull contract at run time.
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		// Bold is switched on and off around the submodule label and the directory so that only
		// those two stand out.
		builder.append("The core.worktree setting of the submodule at ");
		builder.setBold(true);
		builder.append(RepositoryConfigChecker.repositoryLabel(location));
		builder.setBold(false);
		builder.append(" points to ");
		builder.setBold(true);
		// The absolute path is shown, so the user sees which directory is meant rather than a
		// relative setting.
		builder.append(worktreeDir.getAbsolutePath());
		builder.setBold(false);
		builder.append(", which is not the submodule's directory.");
		builder.append("\n\n");
		builder.append("Git commands run for the submodule would work on that directory instead. Remove the setting or correct it in the submodule's configuration.");
		// No command links are offered; the user fixes the configuration by hand.
		return Collections.emptyList();
	}
}
