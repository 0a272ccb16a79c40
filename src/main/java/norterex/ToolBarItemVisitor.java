package norterex;

interface ToolBarItemVisitor
{
	/**
	 * Separators and buttons are reported in toolbar order.
	 */
	void visitSeparator(boolean stretching);
	void visitButton(ActionId action);
}
