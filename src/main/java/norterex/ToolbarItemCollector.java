package norterex;

import java.util.List;
import java.util.Set;

/**
 * Turns stored toolbar items back into list entries, applying the same allowed filter as the pool.
 */
class ToolbarItemCollector
implements
	ToolBarItemVisitor
{
	final List target;
	final Set filter;

	final ToolbarPanel owner;


	ToolbarItemCollector(ToolbarPanel owner, List target, Set filter)
	{
		this.owner = owner;
		this.target = target;
		this.filter = filter;
	}


	public void visitSeparator(boolean stretching)
	{
		// Separators are never filtered out.
		target.add(owner.createSeparator(stretching));
	}


	public void visitButton(ActionId action)
	{
		owner.collect(action, filter, target);
	}
}
