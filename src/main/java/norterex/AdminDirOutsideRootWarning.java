package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Tells that the admin area of a repository lies outside its working tree, which makes
 * detecting changes of the repository slower.
 */
final class AdminDirOutsideRootWarning extends Notification {

	final VfsPath location;

	AdminDirOutsideRootWarning(final String key, final String substitutionKey,
			final String message, final Severity severity, final ReportContext reportContext,
			final boolean failOnCommands, final VfsPath location) {
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		// A null builder fails here with IllegalArgumentException, before anything is appended.
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		builder.append("The admin area of the repository");
		// For the root location the label is left out, so the text reads "The admin area of the
		// repository is located outside of its working tree."
		if (!location.isRoot()) {
			builder.append(" at ");
			builder.setBold(true);
			builder.append(RepositoryConfigChecker.repositoryLabel(location));
			builder.setBold(false);
		}
		builder.append(" is located outside of its working tree.");
		builder.append("\n\n");
		builder.append("Changes to the repository have to be watched in two places then, so they are detected more slowly. Keep the admin area (.git) inside the working tree.");
		// No command links; the user moves the admin area by hand.
		return Collections.emptyList();
	}
}
