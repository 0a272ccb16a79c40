package norterex;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Event which refers to an item and its bounds.
 */
public class ItemEvent extends TypedEvent {
    /**
     * Associated item
     */
    public Widget item;

    /**
     * Should this event be performed?
     */
    public boolean doit;

    /**
     * Horizontal position
     */
    public int x;

    /**
     * Vertical position
     */
    public int y;

    /**
     * Computed width
     */
    public int width;

    /**
     * Computed height
     */
    public int height;

    /**
     * Constructor
     */
    ItemEvent(final Widget widget) {
        super(widget);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final String str = super.toString();

        // Drops the closing brace of the base string so the extra fields appear inside it.
        return str.substring(0, str.length() - 1) + " item=" + item + " doit=" + this.doit + " x=" + x + " y=" + y + " width=" + width + " height=" + height + "}";
    }

}
