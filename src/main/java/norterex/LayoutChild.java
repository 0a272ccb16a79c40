package norterex;

public abstract class LayoutChild extends LayoutNode
{
	private PerspectiveLayout layout;

	public PerspectiveLayout getLayout() {
		return this.layout;
	}

	/**
	 * Set-once parent link: set when none, clear when set; moving to another layout requires
	 * clearing first.
	 */
	void setLayout(final PerspectiveLayout layout) {
		if (this.layout != null) {
			Guard.require(layout == null);
		} else {
			Guard.requireNonNull(layout);
		}
		this.layout = layout;
	}
}
