package norterex;

/**
 * Callback for each kind of layout node, reached through accept.
 */
public interface LayoutVisitor
{
	void visitItem(final LayoutItem item);

	void visitLayout(final PerspectiveLayout layout);

	void visitGroup(final TreeGroup group);
}
