package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Pressing the search icon opens the menu directly below the icon.
 */
class IconMouseListener extends MouseAdapter
{
    final SimpleSearchField owner;

    IconMouseListener(SimpleSearchField owner)
    {
        this.owner = owner;
    }

    public void mouseDown(MouseEvent e)
    {
        MenuPlacement.showMenuBelowControl(owner.searchIcon, owner.menu, false);
    }
}
