package norterex;

/**
 * Fills a tool bar from the stored toolbar items: each button becomes an entry for its action,
 * looked up under the page's key, and each separator a spacer.
 */
final class ToolBarFiller implements ToolBarItemVisitor
{
	final ToolbarStructure owner;
	final StretchToolBar toolbar;
	final MenuKey pageId;


	ToolBarFiller(ToolbarStructure owner, StretchToolBar toolbar, MenuKey pageId)
	{
		this.owner = owner;
		this.toolbar = toolbar;
		this.pageId = pageId;
	}


	public void visitSeparator(boolean stretching)
	{
		// The flag is passed through unchanged; the toolbar decides how a stretching spacer is
		// laid out.
		toolbar.setSpacer(stretching);
	}


	/**
	 * A window registers its actions with its first project; until then their buttons are left out,
	 * and the tool bar is built again once they exist.
	 */
	public void visitButton(ActionId action)
	{
		UiAction entry = pageId.findAction(action);
		// An action not yet registered under the page key is skipped instead of adding an empty
		// entry.
		if (entry != null)
			toolbar.addEntry(entry);
	}
}
