package norterex;

/**
 * Column of the branch table: its text and its foreground color are those of a BranchInfo row, and
 * rows are ordered by their text.
 */
abstract class BranchInfoColumn extends ComparingProvider {

	protected BranchInfoColumn(String title) {
		super(title);
	}

	public abstract String getText(BranchInfo branch);

	protected abstract RgbColor getForeground(BranchInfo branch);

	@Override
	public String getTextOrNull(Object value) {
		// The value must be a BranchInfo; any other type fails the cast here and in
		// getForegroundKey.
		return getText((BranchInfo) value);
	}

	@Override
	protected RgbColor getForegroundKey(Object value) {
		return getForeground((BranchInfo) value);
	}
}
