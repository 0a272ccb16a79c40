package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Warns that the admin area of a submodule lies outside the superproject that encloses it, so
 * that moving or cloning the superproject loses the submodule's repository.
 */
final class SubmoduleAdminDirWarning extends Notification {

	final VfsPath location;
	final File superprojectDir;
	final File adminDir;

	SubmoduleAdminDirWarning(final String key, final String substitutionKey,
			final String message, final Severity severity, final ReportContext reportContext,
			final boolean failOnCommands, final VfsPath location, final File superprojectDir, final File adminDir) {
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
		this.superprojectDir = superprojectDir;
		this.adminDir = adminDir;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		// The builder must not be null.
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		// Each setBold(true) is paired with setBold(false), so only the repository label and the
		// two paths are bold.
		builder.append("The admin area of the submodule at ");
		builder.setBold(true);
		builder.append(RepositoryConfigChecker.repositoryLabel(location));
		builder.setBold(false);
		builder.append(" is located at ");
		builder.setBold(true);
		builder.append(adminDir.getAbsolutePath());
		builder.setBold(false);
		builder.append(", which is outside of the enclosing repository ");
		builder.setBold(true);
		builder.append(superprojectDir.getAbsolutePath());
		builder.setBold(false);
		builder.append(".");
		// The blank line sets the advice apart from the description of the problem.
		builder.append("\n\n");
		builder.append("Git commands may fail for the submodule once the enclosing repository is moved or copied. Move the admin area into the enclosing repository's admin area.");
		// No command links are offered; the user fixes the configuration by hand.
		return Collections.emptyList();
	}
}
