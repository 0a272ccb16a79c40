package norterex;

/**
 * Visitor that stores into results[0] any item whose id equals targetId; layouts and groups are
 * ignored.
 */
final class ItemFinder implements LayoutVisitor
{
	final String targetId;
	final LayoutItem[] results;

	ItemFinder(final String targetId, final LayoutItem[] results) {
		this.targetId = targetId;
		this.results = results;
	}

	@Override
	public void visitItem(final LayoutItem layoutItem) {
		if (layoutItem == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter " +
								"must not be null");
		}
		if (this.targetId.equals(layoutItem.itemId)) {
			this.results[0] = layoutItem;
		}
	}

	@Override
	public void visitLayout(final PerspectiveLayout perspectiveLayout) {
		if (perspectiveLayout == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter " +
								"must not be null");
		}
	}

	@Override
	public void visitGroup(final TreeGroup treeGroup) {
		if (treeGroup == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter " +
								"must not be null");
		}
	}
}
