package norterex;

/**
 * Fills a tool bar from the toolbar structure when the tool bar asks for its items, after it has
 * removed the old ones.
 */
final class DeferredCall implements ToolBarPopulator
{
	final ToolbarStructure owner;
	final StretchToolBar toolbar;
	final MenuKey pageId;


	DeferredCall(ToolbarStructure owner, StretchToolBar toolbar, MenuKey pageId)
	{
		this.owner = owner;
		this.toolbar = toolbar;
		this.pageId = pageId;
	}


	public void populate()
	{
		// Runs when populate is called, not at construction, so the items match the structure at
		// that moment.
		owner.attachItems(toolbar, pageId);
	}
}
