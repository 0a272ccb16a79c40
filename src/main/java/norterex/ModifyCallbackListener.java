package norterex;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Forwards each modify event, including those from setText, to the callback without its details.
 */
class ModifyCallbackListener implements ModifyListener
{
    final SearchTextListener callback;
    final SearchFieldBase owner;

    ModifyCallbackListener(SearchFieldBase owner, SearchTextListener callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    public void modifyText(ModifyEvent me)
    {
        callback.onChange();
    }
}
