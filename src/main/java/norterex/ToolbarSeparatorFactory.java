package norterex;

final class ToolbarSeparatorFactory
implements
	ObjectFactory
{
	public Persistable create()
	{
		return ToolBarSeparator.create();
	}
}
