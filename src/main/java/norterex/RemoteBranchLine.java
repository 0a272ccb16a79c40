package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * For a local branch shows its upstream, if any; for a remote branch shows that branch itself; for
 * other refs adds nothing.
 */
final class RemoteBranchLine implements InfoLine
{
	private final String label;
	private final BranchItem repository;

	RemoteBranchLine(final @NotNull BranchItem repository)
	{
		this.label = "Remote or Tracked Branch: ";
		this.repository = repository;
	}

	public void append(final @NotNull MessageBuilder builder)
	{
		final NodeCacheView name = this.repository.getRef().getRefName();

		if (name.isLocalBranch())
		{
			final ResolvedRef upstream = this.repository.getUpstream();

			if (upstream != null)
			{
				builder.appendBold(this.label);
				builder.append(upstream.getRefName().getBranchName());
			}

			return;
		}

		if (!name.isRemoteTracking())
		{
			return;
		}

		final String shortName = name.getBranchName();

		builder.appendBold(this.label);
		builder.append(shortName);
	}
}
