package norterex;

/**
 * Shows working tree state.
 */
public final class WorkingTreeStateColumn extends NamedProvider
{
	public WorkingTreeStateColumn()
	{
		super("Working Tree State");
	}


	@Override
	public String getTextOrNull(Object ap)
	{
		// The cast assumes this column is only fed FileNode rows; any other object throws
		// ClassCastException.
		return describe((FileNode)ap);
	}


	public String describe(FileNode fh)
	{
		if (fh == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		final ChangeStatus st = getState(fh);

		// A node without a state shows no text at all, not an empty suffix.
		if (st == null) {
			return null;
		}

		final StatusFlags flags = fh.getStatus();

		final boolean hasMode = flags.isModeChanged();

		// Only changed and added get a detail suffix. For example, changed with only the mode flag
		// set gives the state name followed by " (File Mode)".
		if ((st == ChangeStatus.changed) || (st == ChangeStatus.added)) {

			final boolean hasContent = flags.isContentChanged();

			// A pure content change needs no qualifier, so the bare state name is shown.
			if (hasContent && !hasMode) {
				return st.toString();
			}

			final boolean hasEol = flags.isEolChanged();

			final StringBuilder sb = new StringBuilder();
			sb.append(st.toString());
			sb.append(" (");

			if (hasContent && hasMode) {
				sb.append("Content and File Mode");
			}
			else {
				if (hasEol && hasMode) {
					sb.append("EOLs and File Mode");
				}
				else {
					if (hasEol && !hasMode) {
						sb.append("EOLs");
					}
					else {
						// Here neither content nor EOLs changed, so the mode flag must be the
						// reason for the state.
						Guard.require(hasMode);
						sb.append("File Mode");
					}
				}
			}

			sb.append(")");

			return sb.toString();
		}

		return st.toString();
	}


	public int compare(Object first, Object second, boolean asc)
	{
		return compare((FileNode) first, (FileNode) second, asc);
	}

	public int compare(FileNode fh1, FileNode fh2, boolean asc)
	{
		if (fh1 == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (fh2 == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		final ChangeStatus st1 = getState(fh1);
		final ChangeStatus st2 = getState(fh2);

		// The negated status comparison decides first. getOrder breaks ties only when both states
		// exist, and direction is applied last.
		int res = -Equality.compareStatus(st1, st2);
		if ((res == 0) && (st1 != null) && (st2 != null)) {
			res = Equality.compare(st1.getOrder(), st2.getOrder());
		}

		return Equality.applyDirection(res, asc);
	}


	private ChangeStatus getState(FileNode fh)
	{
		if (fh == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		return fh.getStatus().getState();
	}
}
