package norterex;

/**
 * Column showing the branch path, colored through the shared color mapper.
 */
final class BranchPathColumn extends BranchInfoColumn {
	private final ColorMapper colors;

	public BranchPathColumn(
			ColorMapper colorMapper) {
		super("Path");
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
		return branch.getPath();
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
