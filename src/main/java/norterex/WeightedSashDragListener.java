package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Every sash selection event goes to the owner's layout, which resizes the neighbouring controls.
 */
class WeightedSashDragListener implements Listener
{
    final WeightedSashComposite owner;

    WeightedSashDragListener(final WeightedSashComposite owner)
    {
        super();
        this.owner = owner;
    }

    public void handleEvent(final Event event)
    {
        this.owner.sashLayout.handleSashDrag(event, this.owner);
    }
}
