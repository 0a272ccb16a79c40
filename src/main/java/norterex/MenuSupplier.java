package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Hands the target menu to the menu builder so populated items go into the menu being shown.
 */
class MenuSupplier implements MenuProvider
{
	final Menu menu;
	final ActionMenuController owner;

	MenuSupplier(ActionMenuController owner, Menu menu)
	{
		this.owner = owner;
		this.menu = menu;
	}

	@NotNull
	public Menu getMenu()
	{
		return this.menu;
	}
}
