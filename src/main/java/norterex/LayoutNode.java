package norterex;

/**
 * Base of layout parts taking a visitor and giving a weight per axis.
 */
public abstract class LayoutNode
{
	abstract void accept(final LayoutVisitor visitor);

	public abstract int getWeight(final boolean horizontal);
}
