package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Warns that the admin area of a repository and its working tree share no common root, for
 * example because they sit on different drives.
 */
final class AdminDirDriveWarning extends Notification {

	final VfsPath location;
	final File adminDir;

	AdminDirDriveWarning(final String key, final String substitutionKey,
			final String message, final Severity severity, final ReportContext reportContext,
			final boolean failOnCommands, final VfsPath location, final File adminDir) {
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
		this.adminDir = adminDir;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		// A null builder fails here with IllegalArgumentException, before anything is appended.
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		builder.append("The admin area of the repository");
		// For the root location the label is left out, so the text reads "The admin area of the
		// repository is located at ...".
		if (!location.isRoot()) {
			builder.append(" at ");
			builder.setBold(true);
			builder.append(RepositoryConfigChecker.repositoryLabel(location));
			builder.setBold(false);
		}
		builder.append(" is located at ");
		builder.setBold(true);
		// The absolute path shows the user which drive the admin area is on.
		builder.append(adminDir.getAbsolutePath());
		builder.setBold(false);
		builder.append(", which has no common root with the working tree, for example because it is on another drive.");
		builder.append("\n\n");
		builder.append("Git commands may fail or give wrong results for such a configuration. Move the admin area and the working tree to the same drive.");
		// No command links are offered; the user fixes the configuration by hand.
		return Collections.emptyList();
	}
}
