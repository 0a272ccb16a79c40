package norterex;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Both gaining and losing focus make this group the active one, so it stays active until another
 * group gains focus.
 */
class GroupFocusListener implements FocusListener
{
    final FocusGroup group;
    final FocusManager manager;

    GroupFocusListener(final FocusManager manager, final FocusGroup group)
    {
        super();
        this.manager = manager;
        this.group = group;
    }

    public void focusGained(final FocusEvent focusEvent)
    {
        if (FocusManager.log.isDebugEnabled())
        {
            FocusManager.log.debug("Component " + group + " gained focus");
        }
        manager.setActiveGroup(group);
    }

    public void focusLost(final FocusEvent focusEvent)
    {
        if (FocusManager.log.isDebugEnabled())
        {
            FocusManager.log.debug("Component " + group + " lost focus");
        }
        manager.setActiveGroup(group);
    }
}
