package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the short branch name, only when the ref is a local branch.
 */
final class LocalBranchLine implements InfoLine
{
	private final BranchItem repository;

	LocalBranchLine(final @NotNull BranchItem repository)
	{
		this.repository = repository;
	}

	public void append(final @NotNull MessageBuilder builder)
	{
		final NodeCacheView name = this.repository.getRef().getRefName();

		if (!name.isLocalBranch())
		{
			return;
		}

		final String shortName = name.getShortName();

		builder.appendBold("Local Branch: ");
		builder.append(shortName);
	}
}
