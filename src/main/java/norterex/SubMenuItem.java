package norterex;

/**
 * A menu entry that stands for a nested menu; visitors see it as a group rather than an action.
 */
final class SubMenuItem implements MenuStructureEntry
{
	private MenuStructure subMenu;


	public SubMenuItem()
	{
	}

	public SubMenuItem(MenuStructure subMenu)
	{
		this.subMenu = subMenu;
	}


	public void accept(MenuVisitor v)
	{
		if (v == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// The visitor decides whether to descend into the nested menu.
		v.visitGroup(subMenu);
	}


	@Override
	public String toString()
	{
		// Assumes subMenu is set; an instance made by the no-argument constructor and not yet read
		// throws here.
		return "menu " + subMenu.getName();
	}


	public MenuStructure getSubMenu()
	{
		return subMenu;
	}


	public void writeTo(PropertyWriter writer) throws StorageException
	{
		if (writer == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		writer.writePersistable("subMenu", subMenu);
	}


	public void readFrom(PropertyReader reader) throws StorageException
	{
		if (reader == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		subMenu = (MenuStructure)reader.readPersistable("subMenu", null);

		// A stored entry without its nested menu is treated as corrupt rather than left
		// half-built.
		if (subMenu == null)
			throw new CloneRuntimeException("subMenu expected");
	}
}
