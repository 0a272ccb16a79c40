package norterex;

/**
 * Leaf of a layout with an id and non-negative weights; it belongs to at most one group.
 */
public final class LayoutItem extends LayoutNode
{
	final String itemId;
	private TreeGroup group;
	private boolean expand;
	private int weightX;
	private int weightY;

	public LayoutItem(final String id, final int weightX, final int weightY, final boolean expand) {
		if (id == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter " +
								"must not be null");
		}
		Guard.require(LayoutIO.isSingleToken(id));
		Guard.require(weightX >= 0);
		Guard.require(weightY >= 0);
		this.itemId = id;
		this.expand = expand;
		this.weightX = weightX;
		this.weightY = weightY;
	}

	@Override
	void accept(final LayoutVisitor layoutVisitor) {
		if (layoutVisitor == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter " +
								"must not be null");
		}
		layoutVisitor.visitItem(this);
	}

	public int hashCode() {
		// Leaves out expand, which equals still compares; equal items still hash alike.
		return 31 * (31 * this.itemId.hashCode() + this.weightX) + this.weightY;
	}

	public boolean equals(final Object o) {
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		final LayoutItem layoutItem = (LayoutItem) o;
		return Equality.areEqual(this.itemId, layoutItem.itemId)
							&& this.weightX == layoutItem.weightX && this.weightY == layoutItem.weightY && this.expand == layoutItem.expand;
	}

	@Override
	public int getWeight(final boolean horizontal) {
		return horizontal ? this.weightX : this.weightY;
	}

	public String getId() {
		return this.itemId;
	}

	public TreeGroup getGroup() {
		return this.group;
	}

	/**
	 * Set-once link: set a group when none, or clear it when one is set; replacing directly fails.
	 */
	void setGroup(final TreeGroup group) {
		if (this.group != null) {
			Guard.require(group == null);
		} else {
			Guard.requireNonNull(group);
		}
		this.group = group;
	}

	public boolean isExpand() {
		return this.expand;
	}

	public void setExpand(final boolean expand) {
		this.expand = expand;
	}

	public int getWeightX() {
		return this.weightX;
	}

	/**
	 * Weights stay non-negative, as the constructor and parser require.
	 */
	public void setWeightX(final int weightX) {
		Guard.require(weightX >= 0);
		this.weightX = weightX;
	}

	public int getWeightY() {
		return this.weightY;
	}

	public void setWeightY(final int weightY) {
		Guard.require(weightY >= 0);
		this.weightY = weightY;
	}

	final boolean isExpandFlag() {
		return this.expand;
	}
}
