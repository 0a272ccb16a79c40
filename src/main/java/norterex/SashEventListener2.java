package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SashEventListener2 implements Listener
{
    final SashComposite2 owner;

    SashEventListener2(final SashComposite2 owner)
    {
        super();
        this.owner = owner;
    }

    public void handleEvent(final Event event)
    {
        this.owner.sashLayout.handleSashDrag(event, this.owner);
    }
}
