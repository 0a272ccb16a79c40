package norterex;

/**
 * A menu that is filled anew each time it opens and that can be told to refresh what shows it.
 */
interface DynamicMenu extends MenuContributor
{
	/**
	 * Refreshes what shows the menu; the entries themselves are built anew on each open.
	 */
	void refresh();
}
