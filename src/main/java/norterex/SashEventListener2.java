package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SashEventListener2 implements Listener
{
    final WeightedSashComposite owner;

    SashEventListener2(final WeightedSashComposite owner)
    {
        super();
        this.owner = owner;
    }

    public void handleEvent(final Event event)
    {
        this.owner.sashLayout.handleSashDrag(event, this.owner);
    }
}
