package norterex;

/**
 * Column showing the short commit id; unlike the other columns the color mapper is not checked for
 * null here.
 */
final class BranchIdColumn extends BranchInfoColumn {
	private final ColorMapper colors;

	public BranchIdColumn(
			ColorMapper colorMapper) {
		super("ID");
		colors = colorMapper;
	}

	@Override
	public String getText(BranchInfo branch) {
		if (branch == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		return CommitIds.shortId(branch.getCommit().getId());
	}

	@Override
	protected RgbColor getForeground(BranchInfo branch) {
		if (branch == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		return colors.getColor(branch);
	}
}
