package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Supplies row range and colours for each strip item; a null colour means the item is not painted.
 */
public interface ItemStyler {
    int getStart(Object obj);

    int getEnd(Object obj);

    Color getColor(Object obj);

    Color getOutlineColor(Object obj);
}
