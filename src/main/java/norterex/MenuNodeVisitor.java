package norterex;

/**
 * Visitor that descends into every group by default, so subclasses only handle actions.
 */
public abstract class MenuNodeVisitor extends MenuVisitor
{
	protected MenuNodeVisitor()
	{
	}


	@Override
	public void visitGroup(MenuStructure menu)
	{
		if (menu == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		menu.visit(this);
	}
}
