package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Clicking the search icon shows the menu.
class SearchDefaultSelectListener extends SelectionAdapter
{
    final HintTextControl owner;

    SearchDefaultSelectListener(HintTextControl owner)
    {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
        // Default selection also fires for Enter in the field; only a click on the search icon
        // opens the menu.
        if (e.detail == SWT.ICON_SEARCH)
        {
            MenuPlacement.showMenuBelowControl(owner.textField, owner.menu, false);
        }
    }
}
