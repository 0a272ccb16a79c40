package norterex;

/**
 * List editor for toolbar entries that adds commands for inserting fixed and stretching
 * separators.
 */
class ToolbarListEditor extends OrderedSelectionPanel
{
	final ToolbarPanel owner;


	ToolbarListEditor(ToolbarPanel owner, boolean popupMenu)
	{
		super(popupMenu);

		this.owner = owner;
	}


	@Override
	protected ColumnSpec createColumn(String title)
	{
		return new ToolbarItemLabelProvider(this, title);
	}


	@Override
	protected void populateMenu(MenuBuilder menu)
	{
		menu.addDefault(owner.createAddAction("Add Fixed Separator", false));
		menu.addDefault(owner.createAddAction("Add Stretching Separator", true));

		// Refreshes the enabled state of the two new commands before the base entries are added
		// after them.
		menu.refreshDirty();


		super.populateMenu(menu);
	}


	protected boolean isSeparator(ToolbarEntry entry)
	{
		return entry.isSeparator();
	}


	protected ToolbarEntry createSeparatorFor(ToolbarEntry entry)
	{
		if (entry == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Only separators may be copied; copying a button entry fails this check.
		Guard.require(entry.isSeparator());

		// A fresh separator instance, so the copy is a distinct list item; ToolbarEntry equality
		// never matches separators.
		ToolbarEntry sep = owner.createSeparator(entry.stretching);
		if(sep==null)throw new IllegalStateException("@NotNull method must not return null");
		return sep;
	}


	@Override
	protected Object createItem(Object entry)
	{
		return createSeparatorFor((ToolbarEntry)entry);
	}


	@Override
	protected boolean isSeparator(Object entry)
	{
		return isSeparator((ToolbarEntry)entry);
	}

	
}
