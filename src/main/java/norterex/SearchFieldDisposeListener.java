package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the field's menu when the text field goes away.
 */
class SearchFieldDisposeListener implements DisposeListener
{
    final SearchFieldBase owner;

    SearchFieldDisposeListener(SearchFieldBase owner)
    {
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent e)
    {
        // Runs once, when the field is disposed, so the menu does not outlive its field.
        owner.disposeMenu();
    }
}
