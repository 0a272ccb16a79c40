package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the SVN revision for commits that carry a git-svn id; for other commits nothing is added.
 */
final class SvnRevisionLine implements InfoLine
{
	private final BranchItem repository;

	SvnRevisionLine(final @NotNull BranchItem repository)
	{
		this.repository = repository;
	}

	public void append(final @NotNull MessageBuilder builder)
	{
		final String entryName = this.repository.getSource().getSvnId();

		if (entryName == null)
		{
			return;
		}

		try
		{
			builder.appendBold("SVN Revision: ");

			final long id = new GitSvnIdCodec().lookupEntry(entryName).getRevision();

			builder.append(String.valueOf(id));
		}
		catch (final RepositoryException ignored)
		{
			builder.append("-");
		}
	}
}
