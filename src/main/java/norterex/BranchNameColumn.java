package norterex;

final class BranchNameColumn extends BranchInfoColumn {
	private final ColorMapper colors;

	public BranchNameColumn(
			ColorMapper colorMapper) {
		super(CommitColumns.messageTitle());
		if (colorMapper == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		colors = colorMapper;
	}

	@Override
	public String getText(BranchInfo branch) {
		if (branch == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		return branch.getSummary();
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
