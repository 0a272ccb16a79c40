package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * Ties the lifetime of the derived background colour to the wrapper composite.
 */
class ColorDisposeListener implements DisposeListener
{
    final Color color;
    final SimpleSearchField owner;

    ColorDisposeListener(SimpleSearchField owner, Color color)
    {
        this.owner = owner;
        this.color = color;
    }

    public void widgetDisposed(DisposeEvent e)
    {
        color.dispose();
    }
}
