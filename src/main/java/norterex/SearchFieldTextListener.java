package norterex;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Refreshes the clear icon's state on every text change.
 */
class SearchFieldTextListener implements ModifyListener
{
    final SimpleSearchField owner;

    SearchFieldTextListener(SimpleSearchField owner)
    {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e)
    {
        // SWT fires this for setText calls as well as typing, so the icon follows every change.
        owner.updateEnabled();
    }
}
