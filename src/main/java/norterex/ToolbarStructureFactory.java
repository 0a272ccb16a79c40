package norterex;

final class ToolbarStructureFactory
implements
	ObjectFactory
{
	public Persistable create()
	{
		return new ToolbarStructure();
	}
}
