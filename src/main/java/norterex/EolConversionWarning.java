package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Tells how to turn on autocrlf and rebuild the index for an SVN clone on Windows.
 */
final class EolConversionWarning extends Notification {
	
	final VfsPath location;
	final File repositoryDir;

	EolConversionWarning(final String key, final String substitutionKey,
			final String message, final Severity severity, final ReportContext reportContext,
			final boolean failOnCommands, final VfsPath location,
			final File repositoryDir) {
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
		this.repositoryDir = repositoryDir;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		builder.append("For the repository");
		if (!location.isRoot()) {
			builder.append(" at ");
			builder.setBold(true);
			builder.append(RepositoryConfigChecker.repositoryLabel(location));
			builder.setBold(false);
		}
		builder.append(" automatic line-feed conversion has been disabled, what is not recommended on Windows.");
		builder.append("\n\n");
		builder.append("To fix this problem:");
		builder.append("\n\n");
		builder.append("(1) Make sure you have no local changes in your working tree, not Index\n");
		// Non-breaking spaces keep the paths and commands on one line in the rendered message.
		builder.append("(2) Remove " + new File(repositoryDir, ".git/index").getAbsolutePath().replace(' ', '\u00A0') + "\n");
		builder.append("(3) Perform the following commands in " + repositoryDir.getAbsolutePath().replace(' ', '\u00A0') + ":\n");
		builder.append("  git\u00A0config\u00A0core.autocrlf\u00A0true\n");
		builder.append("  git\u00A0reset\u00A0--hard\n");
		// No command links are offered; the user carries out the steps by hand.
		return Collections.emptyList();
	}
}
