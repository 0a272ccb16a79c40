package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Summarises ahead and behind counts relative to the upstream, for example "2 commits pushable, 1
 * commit behind".
 */
final class TrackingStateLine implements InfoLine
{
	private final String label;
	private final BranchItem repository;

	TrackingStateLine(final @NotNull BranchItem repository)
	{
		this.label = "Tracking State: ";
		this.repository = repository;
	}

	public void append(final @NotNull MessageBuilder builder)
	{
		final ResolvedRef upstream = this.repository.getUpstream();

		if (upstream == null)
		{
			return;
		}

		Integer ahead;
		final String aheadText;

		// Both branches read the same ahead count; only the word differs, "pushable" for a remote
		// upstream and "ahead" otherwise.
		if (upstream.getRefName().isRemoteTracking())
		{
			ahead = this.repository.getAheadCount();
			aheadText = "pushable";
		}
		else
		{
			ahead = this.repository.getAheadCount();
			aheadText = "ahead";
		}

		// With no ahead count, a note is shown only for a known non-bare status.
		if (ahead == null)
		{
			final ProjectState status = this.repository.getStatus();

			if ((status != null) && !status.isBare())
			{
				builder.appendBold(this.label);
				builder.append("(local commit, not pushable)");
			}

			return;
		}

		builder.appendBold(this.label);

		final Integer behind = this.repository.getBehindCount();

		// Without a behind count the label stands alone with no value.
		if (behind == null)
		{
			return;
		}

		final int aheadSize = ahead;
		final int behindSize = behind;

		if (aheadSize > 0)
		{
			builder.append(String.valueOf(aheadSize));
			builder.append(" commit");

			if (aheadSize > 1)
			{
				builder.append("s");
			}

			builder.append(" ");
			builder.append(aheadText);
		}

		if (behindSize > 0)
		{
			if (aheadSize > 0)
			{
				builder.append(", ");
			}

			builder.append(String.valueOf(behindSize));
			builder.append(" commit");

			if (behindSize > 1)
			{
				builder.append("s");
			}

			builder.append(" behind");
		}

		// Zero in both directions prints "identical" rather than an empty value.
		if ((aheadSize == 0) && (behindSize == 0))
		{
			builder.append("identical");
		}
	}
}
